/*
 * Wraps the standard Swing color chooser with its preview area replaced by an empty panel and no
 * border, and relays each change of the selected color to registered ColorChangeListener objects.
 * The chooser listens to its own selection model, and stateChanged passes the current color to
 * each listener in registration order. The listener list is created on the first
 * addColorChangeListener call and dropped entirely by removeAllListeners.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JColorChooser形式の色選択パネルを作るクラスです。
 */
public class MyColorChooser extends JColorChooser implements ChangeListener {

    /** 
     * 色変化時に通知イベントを受けるリスナの配列です。
     */
    private java.util.Vector listeners = null;

    /**
     * プレビューパネルを空にし、選択モデルの変化を受けるよう設定する。
     */
    public MyColorChooser() {
    	super();
        super.setPreviewPanel(new JPanel());
        // Registering itself on its own selection model is what makes stateChanged run on each
        // color pick.
        super.getSelectionModel().addChangeListener(this);
    	this.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * JColorChooser形式のチューザーで色が変わったイベントを受ける。
     * このパネルを使う側は、色が変わったときにinvokeされる
     * addColorChangeListener()で用意したcolorChanged()メソッドを通して
     * 何らかのアクションを行う。
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // With no listener added yet, or all removed, nothing is notified.
        if (listeners == null) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < listeners.size(); i++) {
            ((ColorChangeListener) listeners.elementAt(i)).colorChanged(
                this.getColor()
            );
        }
        return; 
    }

    /**
     * JColorChooser形式のチューザーでの色変化を受けるためのリスナを登録する。
     * @param listener リスナ
     */
    public void addColorChangeListener(ColorChangeListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }
    /**
     * このクラスの各インスタンスが保持する色変更イベントリスナを全て解除する。
     */
    public void removeAllListeners() {
        // A later addColorChangeListener call starts a fresh list.
        listeners = null;
    }
}
