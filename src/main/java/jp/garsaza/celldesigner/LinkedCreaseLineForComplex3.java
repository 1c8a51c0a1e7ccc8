package jp.garsaza.celldesigner;
public class LinkedCreaseLineForComplex3 extends LinkedCreaseLine {
}
