package jp.garsaza.celldesigner;
public abstract class LinkedCreaseLineModification extends LinkedCreaseLine {
}
