/*
 * Holds the span and step of a time series as strings. Both are null until the setters assign
 * them, and nothing here checks or converts them.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * TimeSpanのクラスです。
 * 時系列の Spanのクラスです。
 *
 */
public class TimeSpan {
    /** スパンの値*/
    String span;
    /** ステップの値*/
    String step;
    
    /**
     * TimeSpanのコンストラクタです。
     */
    public TimeSpan() {
        super();
        init();
    }
    
    /**
     * 値を初期化します。
     */
    private void init() {
        span = null;
        step = null;        
    }

    
    public String getSpan() {
        return span;
    }
    public void setSpan(String span) {
        this.span = span;
    }
    public String getStep() {
        return step;
    }
    public void setStep(String step) {
        this.step = step;
    }
    
}
