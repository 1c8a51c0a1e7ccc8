package jp.garsaza.celldesigner.CelldEventProcesser;

//
//  Marker Interface
//
public interface CellAnyEventProcesser {
}
