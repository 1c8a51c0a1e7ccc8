/*
 * Lets the user choose which series of the first simulation result are overlaid, and passes the
 * chosen flags to the owning TabResult. getData fills listOfOriginOverlay with one [Boolean flag,
 * name] row per series, in the order species, compartments, parameters, fluxes. It then shows only
 * the groups enabled in the parent's SimulationResultPanel, or only species when there is none. OK
 * maps the visible table rows back onto that full list and sends one flag per series to TabResult;
 * Reset and Cancel restore the flags last sent, if any. getData must run before getUpdateData,
 * reload or the buttons, and the constructor ensures this through jbInit.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Reaction;

/**
 * TabResultに付属のOverlayDialog
 * <p>
 * ・各Species毎のgraph描画の線の有無設定
 * </p>
 */
public class OverlaySettingDialog extends JDialog {
	/**
	 * 親のControlPanelMainWindow
	 */
	private ControlPanelMainWindow parent = null;
	private TabResult tabresult = null; // 結果パネルイメージ
	/**
	 * 処理ボタン
	 */
	private JButton buttonReset = null;
	private JButton buttonOK = null;
	private JButton buttonCancel = null;
	private JCheckBox checkAllChange = null;
	private JScrollPane resultTabelScrool = null;
	/**
	 * 結果表示用Table
	 */
	private SpeciesTable speciesTabel = null;
	/**
	 * 結果集合のリスト
	 * ・Simulationの結果がListに格納されている。
	 */
	private ArrayList listOfResult = null;
	/**
	 * Full list of [Boolean flag, name] rows, one per series of the first result, in the group
	 * order species, compartments, parameters, fluxes; table rows and the flag array built by OK
	 * are both mapped against these positions.
	 */
	private ArrayList listOfOriginOverlay = null;

	/*
	 * コンストラクタ
	 * @param tabresult 表示するための結果パネル
	 * @param parent 親のControlPanelMainWindow
	 */
	public OverlaySettingDialog(TabResult tabresult,
			ControlPanelMainWindow parent) {
		// コンストラクタ設定
		super(parent,"Overlay Setting",true);
		this.parent = parent;
		this.tabresult = tabresult;
		// リスト取得
		listOfResult = tabresult.getListOfResult();
		// Must exist before jbInit runs, because getData appends its rows to this list while the
		// table is being built.
		listOfOriginOverlay = new ArrayList();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GUIの初期設定
	 * ・中央、下部にインターフェースを作成
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Dialogの大きさ設定
		this.setSize(400, 400);
		this.getContentPane().setLayout(new BorderLayout());
		// 中央インターフェース生成（結果パネル）
		createCenterPanel();
		// 下部インターフェース生成（処理ボタン等）
		createSouthPanel();
	}

	/**
	 * 中央インターフェース生成（結果パネル）
	 */
	private void createCenterPanel() {
		// 領域
		resultTabelScrool = new JScrollPane();
		// species情報付きtable
		speciesTabel = new SpeciesTable(this, getData());
		resultTabelScrool.getViewport().add(speciesTabel, null);
		this.getContentPane().add(resultTabelScrool, BorderLayout.CENTER);
	}

	/**
	 * 下部インターフェース生成（処理ボタン等）
	 */
	private void createSouthPanel() {
		// 処理ボタン配置用　内部パネル作成
		JPanel innerNorthPanel = new JPanel(new BorderLayout());
		// AllCheckボタン設定
		checkAllChange = new JCheckBox(" AllCheck ");
		checkAllChange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkAllChange_actionPerformed(e);
			}
		});
		checkAllChange.setSelected(false);
		// OKボタン設定
		buttonOK = new JButton(" OK ");
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonOK_actionPerformed(e);
			}
		});
		// Resetボタン設定
		buttonReset = new JButton(" Reset ");
		buttonReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonReset_actionPerformed(e);
			}
		});
		// Cancelボタン設定
		buttonCancel = new JButton(" Cancel ");
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancel_actionPerformed(e);
			}
		});
		JPanel innerPanel = new JPanel();
		innerPanel.add(checkAllChange);
		innerPanel.add(buttonOK);
		innerPanel.add(buttonReset);
		innerPanel.add(buttonCancel);
		innerNorthPanel.add(innerPanel, BorderLayout.SOUTH);
		// The buttons sit in a default FlowLayout panel, placed in the south of a BorderLayout
		// wrapper, which itself fills the dialog's south region.
		this.getContentPane().add(innerNorthPanel, BorderLayout.SOUTH);
	}

	/**
	 * 結果パネルの各列に表示するデータを抽出
	 * @return table用２次元配列データ	new Object[行][列]
	 */
	public Object[][] getData() {
		// table用２次元配列データ用リスト(new Object[行][列])
		ArrayList newData = new ArrayList();
		// 結果１つ毎の表示（１つしか表示されない場合）
		// 結果取得
		SBMLResults result = (SBMLResults) listOfResult.get(0);
		// Only the first result in the list is used; an empty list makes get(0) throw here.
		TimeCourse species = result.getSpecies();
		TimeCourse compartments = result.getCompartments();
		TimeCourse parameters = result.getParameters();
		TimeCourse fluxes = result.getFluxes();
		// リスト関連
		SBMLPanelLists sbmlPanelLists = tabresult.getSbmlPanelLists();
		// listOfSpeciesDataから各Speciesのidを取得
		ArrayList listOfSpeciesData = parent.listOfSpeciesData;
		// Species names come from the parent's SpeciesData list and, when the species TimeCourse
		// exists, overwrite its names, so that group has exactly one entry per SpeciesData.
		String[] speciesS = new String[listOfSpeciesData.size()];
		for (int i = 0; i < listOfSpeciesData.size(); i++) {
			SpeciesData sp = (SpeciesData) listOfSpeciesData.get(i);
			speciesS[i] = sp.getSpecies().getId();
		}
		if (species != null) {
			species.setNames(speciesS);
		}
		// sbmlPanelListsのReactionリスト(6)から各Reactionのidを取得
		ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6)
				.getSBaseList();
		// Reaction ids from the list panel fetched with index 6 replace the flux names, one name
		// per reaction.
		String[] reactions = new String[(int) lstReaction.size()];
		for (int i = 0; i < lstReaction.size(); i++) {
			Reaction reaction = (Reaction) lstReaction.get(i);
			reactions[i] = reaction.getId();
		}
		if (fluxes != null) {
			fluxes.setNames(reactions);
		}
		// A group's size stays 0 when its TimeCourse or its names are null, so it adds no rows and
		// shifts no later offsets.
		int speciesLength = 0;
		int compartmentsLength = 0;
		int parametersLength = 0;
		int fluxesLength = 0;
		if (species != null && species.getNames() != null) {
			// Species用データ格納
			species.getNames();
			for (int i = 0; i < species.getNames().length; i++) {
				ArrayList rowData = new ArrayList();
				rowData.add(Boolean.FALSE);
				// The label shown is the SpeciesData's toString rather than the id just set as the
				// name; both come from the same index of listOfSpeciesData.
				SpeciesData speciesD = (SpeciesData) listOfSpeciesData.get(i);
				String name = speciesD.toString();
				rowData.add(name);
				// Every row starts unchecked, and the same row objects are put into newData below.
				listOfOriginOverlay.add(rowData);
			}
			speciesLength = species.getNames().length;
		}
		if (compartments != null && compartments.getNames() != null) {
			String[] names = compartments.getNames();
			for (int i = 0; i < compartments.getNames().length; i++) {
				ArrayList rowData = new ArrayList();
				rowData.add(Boolean.FALSE);
				rowData.add(names[i]);
				listOfOriginOverlay.add(rowData);
			}
			compartmentsLength = compartments.getNames().length;
		}
		if (parameters != null && parameters.getNames() != null) {
			String[] names = parameters.getNames();
			for (int i = 0; i < parameters.getNames().length; i++) {
				ArrayList rowData = new ArrayList();
				rowData.add(Boolean.FALSE);
				rowData.add(names[i]);
				listOfOriginOverlay.add(rowData);
			}
			parametersLength = parameters.getNames().length;
		}
		if (fluxes != null && fluxes.getNames() != null) {
			String[] names = fluxes.getNames();
			for (int i = 0; i < fluxes.getNames().length; i++) {
				ArrayList rowData = new ArrayList();
				rowData.add(Boolean.FALSE);
				rowData.add(names[i]);
				listOfOriginOverlay.add(rowData);
			}
			fluxesLength = fluxes.getNames().length;
		}
		// Rows are filtered by their position in listOfOriginOverlay: with srp null only indices
		// below speciesLength are shown; otherwise a group's index range is shown when its check
		// box in srp is selected. With sizes 3,1,2,4 and only species and fluxes selected, origin
		// rows 0-2 and 6-9 become table rows 0-6.
		SimulationResultPanel srp = parent.getSrp();
		if (srp == null) {
			// 未選択状態でOverLay実行
			// 種だけ表示
			for (int i = 0; i < listOfOriginOverlay.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				// 表示！！！
				if (i < speciesLength) {
					newData.add(rowData);
				}
			}
		} else {
			// 選択状態でOverLay実行
			for (int i = 0; i < listOfOriginOverlay.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				if (srp.getCheckSpeciesSelected()) {
					if (i < speciesLength) {
						newData.add(rowData);
					}
				}
			}
			// Each loop starts at its group's first index, and the upper bound stops it after the
			// group's last one, so no row is added twice.
			for (int i = speciesLength; i < listOfOriginOverlay.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				if (srp.getCheckCompartmentSelected()) {
					if (i < speciesLength + compartmentsLength) {
						newData.add(rowData);
					}
				}
			}
			for (int i = speciesLength + compartmentsLength; i < listOfOriginOverlay
					.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				if (srp.getCheckParameterSelected()) {
					if (i < speciesLength + compartmentsLength + parametersLength) {
						newData.add(rowData);
					}
				}
			}
			for (int i = speciesLength + compartmentsLength + parametersLength; i < listOfOriginOverlay
					.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				if (srp.getCheckFluxSelected()) {
					if (i < speciesLength + compartmentsLength + parametersLength
							+ fluxesLength) {
						newData.add(rowData);
					}
				}
			}
		}
		// table用２次元配列データ用リスト(new Object[行][列])
		Object[][] arrayData = new Object[newData.size()][1];
		// リスト内のデータを上記配列に格納
		for (int i = 0; i < newData.size(); i++) {
			ArrayList data = (ArrayList) newData.get(i);
			// toArray gives a new array, so the table does not edit the row lists in
			// listOfOriginOverlay through it; buttonOK copies the table values back instead.
			arrayData[i] = data.toArray();
		}
		return arrayData;
	}

	/**
	 * Applies the same filtering as getData without rebuilding listOfOriginOverlay, so it shows
	 * the flags already stored there. It depends on getData having filled that list and set the
	 * species and flux names.
	 */
	public Object[][] getUpdateData() {
		// table用２次元配列データ用リスト(new Object[行][列])
		ArrayList newData = new ArrayList();
		// 結果１つ毎の表示（１つしか表示されない場合）
		// 結果取得
		SBMLResults result = (SBMLResults) listOfResult.get(0);
		TimeCourse species = result.getSpecies();
		TimeCourse compartments = result.getCompartments();
		TimeCourse parameters = result.getParameters();
		TimeCourse fluxes = result.getFluxes();
		int speciesLength = 0;
		int compartmentsLength = 0;
		int parametersLength = 0;
		int fluxesLength = 0;
		if (species != null && species.getNames() != null) {
			speciesLength = species.getNames().length;
		}
		if (compartments != null && compartments.getNames() != null) {
			compartmentsLength = compartments.getNames().length;
		}
		if (parameters != null && parameters.getNames() != null) {
			parametersLength = parameters.getNames().length;
		}
		if (fluxes != null && fluxes.getNames() != null) {
			fluxesLength = fluxes.getNames().length;
		}
		SimulationResultPanel srp = parent.getSrp();
		if (srp == null) {
			// 未選択状態でOverLay実行
			// 種だけ表示
			for (int i = 0; i < listOfOriginOverlay.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				// 表示！！！
				if (i < speciesLength) {
					newData.add(rowData);
				}
			}
		} else {
			// 選択状態でOverLay実行
			for (int i = 0; i < listOfOriginOverlay.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				// 表示！！！
				if (srp.getCheckSpeciesSelected()) {
					if (i < speciesLength) {
						newData.add(rowData);
					}
				}
			}
			for (int i = speciesLength; i < listOfOriginOverlay.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				// 表示！！！
				if (srp.getCheckCompartmentSelected()) {
					if (i < speciesLength + compartmentsLength) {
						newData.add(rowData);
					}
				}
			}
			for (int i = speciesLength + compartmentsLength; i < listOfOriginOverlay
					.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				// 表示！！！
				if (srp.getCheckParameterSelected()) {
					if (i < speciesLength + compartmentsLength + parametersLength) {
						newData.add(rowData);
					}
				}
			}
			for (int i = speciesLength + compartmentsLength + parametersLength; i < listOfOriginOverlay
					.size(); i++) {
				ArrayList rowData = (ArrayList) listOfOriginOverlay.get(i);
				// 表示！！！
				if (srp.getCheckFluxSelected()) {
					if (i < speciesLength + compartmentsLength + parametersLength
							+ fluxesLength) {
						newData.add(rowData);
					}
				}
			}
		}
		// table用２次元配列データ用リスト(new Object[行][列])
		Object[][] arrayData = new Object[newData.size()][1];
		// リスト内のデータを上記配列に格納
		for (int i = 0; i < newData.size(); i++) {
			ArrayList data = (ArrayList) newData.get(i);
			arrayData[i] = data.toArray();
		}
		return arrayData;
	}

	/**
	 * 表示内容を更新
	 */
	public void reload() {
		// Rebuilds the table from the stored rows, for example after the group check boxes in srp
		// change; this.remove forwards to the content pane, where the old scroll pane was added.
		this.remove(resultTabelScrool);
		resultTabelScrool = new JScrollPane();
		speciesTabel = new SpeciesTable(this, getUpdateData());
		resultTabelScrool.getViewport().add(speciesTabel, null);
		this.getContentPane().add(resultTabelScrool, BorderLayout.CENTER);
	}

	/**
	 * Copies the current table model cell by cell into a list of row lists, in display order;
	 * buttonOK reads each row's first cell as its flag.
	 */
	public ArrayList getListOfOverlayedSpecies() {
		int rowCount = speciesTabel.getModel().getRowCount();
		ArrayList rowList = new ArrayList(rowCount);
		for (int i = 0; i < rowCount; i++) {
			int colCount = speciesTabel.getModel().getColumnCount();
			ArrayList row = new ArrayList(colCount);
			for (int j = 0; j < colCount; j++) {
				Object value = speciesTabel.getModel().getValueAt(i, j);
				row.add(value);
			}
			rowList.add(row);
		}
		return rowList;
	}

	/**
	 * Sets the check column of every displayed row to the AllCheck state; rows of hidden groups
	 * keep their flags.
	 */
	private void checkAllChange_actionPerformed(ActionEvent e) {
		int rowCount = speciesTabel.getModel().getRowCount();
		for (int i = 0; i < rowCount; i++) {
			int colCount = speciesTabel.getModel().getColumnCount();
			speciesTabel.getModel().setValueAt(
					new Boolean(checkAllChange.isSelected()), i, 0);
		}
	}

	/**
	 * Writes the table's flags back into listOfOriginOverlay and builds target, one Boolean per
	 * origin row. Table indices advance by the shown group sizes (speciesLength and the others),
	 * origin indices by the full sizes (speciesLength2 and the others). Every group that is not
	 * shown is reset to FALSE.
	 */
	private void buttonOK_actionPerformed(ActionEvent e) {
		ArrayList listOfOverlayedSpecies = getListOfOverlayedSpecies();
		SimulationResultPanel srp = parent.getSrp();
		Boolean[] target = new Boolean[listOfOriginOverlay.size()];
		// 全Boolean情報をOverlayDialog内のlistOfOriginOverlayへ代入
		// 結果取得
		SBMLResults result = (SBMLResults) listOfResult.get(0);
		TimeCourse species = result.getSpecies();
		TimeCourse compartments = result.getCompartments();
		TimeCourse parameters = result.getParameters();
		TimeCourse fluxes = result.getFluxes();
		int speciesLength = 0;
		int compartmentsLength = 0;
		int parametersLength = 0;
		int fluxesLength = 0;
		int speciesLength2 = 0;
		int compartmentsLength2 = 0;
		int parametersLength2 = 0;
		int fluxesLength2 = 0;
		if (species != null && species.getNames() != null) {
			// Species count as shown when srp is null, matching getData; the other groups count as
			// shown only with a non-null srp and a selected check box.
			if (srp == null || srp.getCheckSpeciesSelected()) {
				speciesLength = species.getNames().length;
			} else {
				speciesLength = 0;
			}
			speciesLength2 = species.getNames().length;
		}
		if (compartments != null && compartments.getNames() != null) {
			if (srp != null && srp.getCheckCompartmentSelected()) {
				compartmentsLength = compartments.getNames().length;
			} else {
				compartmentsLength = 0;
			}
			compartmentsLength2 = compartments.getNames().length;;
		}
		if (parameters != null && parameters.getNames() != null) {
			if (srp != null && srp.getCheckParameterSelected()) {
				parametersLength = parameters.getNames().length;
			} else {
				parametersLength = 0;
			}
			parametersLength2 = parameters.getNames().length;
		}
		if (fluxes != null && fluxes.getNames() != null) {
			if (srp != null && srp.getCheckFluxSelected()) {
				fluxesLength = fluxes.getNames().length;
			} else {
				fluxesLength = 0;
			}
			fluxesLength2 = fluxes.getNames().length;
		}
		// A shown group's table rows replace its origin rows; a hidden group keeps its rows but
		// has each flag cleared.
		if (srp != null && srp.getCheckSpeciesSelected() == false) {
			for (int i = 0; i < speciesLength2; i++) {
				ArrayList data = (ArrayList) listOfOriginOverlay.get(i);
				data.set(0, Boolean.FALSE);
				target[i] = Boolean.FALSE;
			}
		} else {
			for (int i = 0; i < speciesLength; i++) {
				ArrayList data = (ArrayList) listOfOverlayedSpecies.get(i);
				listOfOriginOverlay.set(i, data);
				target[i] = (Boolean) data.get(0);
			}
		}
		// With sizes 3,1,2,4, species hidden and compartments shown, speciesLength is 0 and
		// speciesLength2 is 3, so table row 0 is stored as origin row 3.
		if (srp != null && srp.getCheckCompartmentSelected()) {
			for (int i = 0; i < compartmentsLength; i++) {
				ArrayList data = (ArrayList) listOfOverlayedSpecies.get(i
						+ speciesLength);
				listOfOriginOverlay.set(i + speciesLength2, data);
				target[i + speciesLength2] = (Boolean) data.get(0);
			}
		} else {
			for (int i = 0; i < compartmentsLength2; i++) {
				ArrayList data = (ArrayList) listOfOriginOverlay.get(i
						+ speciesLength2);
				data.set(0, Boolean.FALSE);
				target[i + speciesLength2] = Boolean.FALSE;
			}
		}
		if (srp != null && srp.getCheckParameterSelected()) {
			for (int i = 0; i < parametersLength; i++) {
				ArrayList data = (ArrayList) listOfOverlayedSpecies
						.get(i + speciesLength + compartmentsLength);
				listOfOriginOverlay
						.set(i + speciesLength2 + compartmentsLength2, data);
				target[i + speciesLength2 + compartmentsLength2] = (Boolean) data
						.get(0);
			}
		} else {
			for (int i = 0; i < parametersLength2; i++) {
				ArrayList data = (ArrayList) listOfOriginOverlay
						.get(i + speciesLength2 + compartmentsLength2);
				data.set(0, Boolean.FALSE);
				target[i + speciesLength2 + compartmentsLength2] = Boolean.FALSE;
			}
		}
		// Flux rows are read from the table after all shown earlier groups and written to the
		// origin list after all earlier groups at full size.
		if (srp != null && srp.getCheckFluxSelected()) {
			for (int i = 0; i < fluxesLength; i++) {
				ArrayList data = (ArrayList) listOfOverlayedSpecies.get(i
						+ speciesLength + compartmentsLength + parametersLength);
				listOfOriginOverlay.set(i + speciesLength2
						+ compartmentsLength2 + parametersLength2, data);
				target[i + speciesLength2 + compartmentsLength2
						+ parametersLength2] = (Boolean) data.get(0);
			}
		} else {
			for (int i = 0; i < fluxesLength2; i++) {
				ArrayList data = (ArrayList) listOfOriginOverlay
						.get(i + speciesLength2 + compartmentsLength2
								+ parametersLength2);
				data.set(0, Boolean.FALSE);
				target[i + speciesLength2 + compartmentsLength2
						+ parametersLength2] = Boolean.FALSE;
			}
		}
		// TabResult's show button is enabled only when at least one series is flagged.
		boolean isVisible = false;
		for (int i = 0; i < target.length; i++) {
			if (target[i].booleanValue()) {
				isVisible = true;
			}
		}
		tabresult.setShowButton(isVisible);
		tabresult.setListOfOverlayedSpecies(target);
		this.setVisible(false);
	}

	/**
	 * Restores the check column from the flags last applied by OK, mapped through the same
	 * filtering as the table rows. With no applied flags the table is left as it is.
	 */
	private void buttonReset_actionPerformed(ActionEvent e) {
		Boolean[] listOfOverlayedSpecies = tabresult
				.getListOfOverlayedSpecies();
		if (listOfOverlayedSpecies == null) {
			return;
		}
		setListOfOverlayedSpecies(listOfOverlayedSpecies);
		// shownRows is filtered the same way as the table, so row i in both refers to the same
		// series as long as the group selection in srp is unchanged since the table was built.
		Object[][] shownRows = getUpdateData();
		int rowCount = speciesTabel.getModel().getRowCount();
		for (int i = 0; i < rowCount; i++) {
			int colCount = speciesTabel.getModel().getColumnCount();
			speciesTabel.getModel().setValueAt(shownRows[i][0], i, 0);
		}
	}

	/**
	 * Restores the last applied flags before hiding, so check changes made since then are
	 * discarded.
	 */
	private void buttonCancel_actionPerformed(ActionEvent e) {
		buttonReset_actionPerformed(e);
		this.setVisible(false);
	}

	public ArrayList getListOfOriginOverlay() {
		return listOfOriginOverlay;
	}

	/**
	 * Copies flag i into column 0 of origin row i; the array needs at least as many entries as
	 * listOfOriginOverlay, which the array built by buttonOK has.
	 */
	public void setListOfOverlayedSpecies(Boolean[] listOfOverlayedSpecies) {
		for (int i = 0; i < listOfOriginOverlay.size(); i++) {
			ArrayList data = (ArrayList) listOfOriginOverlay.get(i);
			data.set(0, listOfOverlayedSpecies[i]);
		}
	}
}
