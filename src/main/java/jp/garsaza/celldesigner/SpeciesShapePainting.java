package jp.garsaza.celldesigner;
public class SpeciesShapePainting {
}
