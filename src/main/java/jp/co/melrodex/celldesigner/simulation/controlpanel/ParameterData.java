package jp.co.melrodex.celldesigner.simulation.controlpanel;

import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;

/**
 * Parameterの情報を保持するデータクラス
 * <p>
 * isLocal、ParameterがLocalParameterかどうか識別値
 *  ・localParameterの場合　引数が2つのコンストラクタ
 *  reaction、parameter、isLocal
 *  ・globalParameterの場合　引数が1つのコンストラクタ
 *  parameter、isLocal
 * </p>
 */
public class ParameterData {
	// Parameter（local,global）の情報を保持
	// trueがLocal
	// falseがGlobal
	boolean isLocal;
	// Reaction
	Reaction reaction;
	// Parameter
	Parameter parameter;
	
	/*
	 * コンストラクタ
	 * ・各値を初期化
	 * isLocal: true
	 * Reaction: null
	 * Parameter: null
	 * 
	 */
	public ParameterData() {
		initialize();
	}

	public ParameterData(Reaction reaction, Parameter parameter) {
		this();
		this.reaction = reaction;
		this.parameter = parameter;
		this.isLocal = true;
	}

	public ParameterData(Parameter parameter) {
		this();
		this.parameter = parameter;
		this.isLocal = false;
	}

	private void initialize() {
		this.isLocal = true;
		this.reaction = null;
		this.parameter = null;
	}

	/**
	 * name: parameter idNameを取得
	 * @return name
	 */
	public String toString() {
		// Local ids read "reactionId:parameterId", so reaction re1 and parameter k1 give "re1:k1".
		// A local instance needs both set, and the no-argument constructor leaves them null.
		if (isLocal) {
			return reaction.getId() + ":" + parameter.getId();
		} else {
			return parameter.getId();
		}
	}
}
