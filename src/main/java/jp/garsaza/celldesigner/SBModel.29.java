package jp.garsaza.celldesigner;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.RsltDtBindingFrm;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.util.PluginSpeciesSymbolType;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.celldesigner.util.ReturnValue;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOfCompartments;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {
        private SBFactory factory;
        private Model model;
        private GStructure gStructure;
        /**
         * Finds an existing species by ID or name, optionally also by species type and
         * compartment. Returns null on empty input, no model, no species, or no match.
         */
        public Species searchExistenceSpecies(boolean matchID, String id, String plgnspType, boolean matchingSpType, String spMatchingStyle, String cmp, String cmpMatchingStyle) {
            //「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「ID」とる
            // (2)「IDで一致検索」の場合、IDがあるならコンパートメントで検索、無いなら存在しない、が結果となる。
            // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
            //        コンパートメントで検索、に成功すれば存在する、が結果となる。
            //「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「名称」とる
            // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば存在する、が結果となる。
            // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
            //        コンパートメントで検索、に成功すれば存在する、が結果となる。
            if ((id == null)||(id.trim().equals(""))) return null;
           String tyInput = plgnspType;
            // Shape properties are compared with "PROTEIN" when the requested type is "GENERIC".
            if  ("GENERIC".equals(plgnspType)) tyInput = "PROTEIN";
            if (this.getModel() == null) return null;
            Model model = this.getModel();
            if ((model.getListOfSpecies() == null)||(model.getListOfSpecies().size() <= 0)) return null;
            ListOfSpecies lstSpecies = model.getListOfSpecies();
            ListOfCompartments lstCompartments = model.getListOfCompartments();
            // A GStructure with atoms is required even when no type match is requested.
            if ((this.getGStructure() == null)||(this.getGStructure().getAtoms() == null)) return null;
            Vector atoms = this.getGStructure().getAtoms();
            Compartment cmpt = this.searchExistenceCompartment(cmp, cmpMatchingStyle);
            boolean haveCompartment = true;
            if (cmpt == null) haveCompartment = false;      
            String spMStyle = "Auto";
            if ("Auto".equals(spMatchingStyle)) spMStyle = "Auto";
            else if ("ID".equals(spMatchingStyle)) spMStyle = "ID";
            else if ("Name".equals(spMatchingStyle)) spMStyle = "Name";
            for (int i = 0; i < lstSpecies.size(); i ++) {
                Species spcs = lstSpecies.get(i);
                if (spcs == null) continue;
                Species rtn1 = null;
                Species rtn2 = null;
                // Only one of rtn1 and rtn2 can be set for a species, chosen by matchID. So style
                // "ID" can return only when matchID is true, "Name" only when it is false, and
                // "Auto" with either. ID is compared trimmed; name is compared as given.
                if (matchID && (id.trim().equals(spcs.getId()))) {
                    //「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
                    rtn1 = spcs;
                }else if (!matchID && (id.equals(spcs.getName()))) {
                    // Nameが一致する場合に成功、以下ロジックになる。
                    //【種タイプが一致のみ別の場合】
                    if (matchingSpType) {
                        // The alias is matched by name only. An alias of another species with the
                        // same name also satisfies the type test. Every atom must be a
                        // SpeciesAlias, or the cast throws.
                        for (int k = 0; k < atoms.size() ; k ++) {
                            SpeciesAlias alias = (SpeciesAlias)atoms.get(k);
                            if (id.equals(alias.getOriginalSpecies().getName())) {
                                MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();
                                String type = ((MonoSpeciesProperty)shape.getProperty()).getType();
                                if (type.equals(tyInput)) {
                                    rtn2 = spcs;    // 一致
                                    break;
                                }
                            }                                               
                        }
                    } else {
                        rtn2 = spcs;
                    }
                }
                if ((rtn1 == null) && (rtn2 == null)) continue;
                // "Bypass" skips the compartment check. Otherwise a missing compartment rejects
                // every candidate. A style other than Auto/ID/Name still requires the compartment
                // to exist, but does not compare it with the species' compartment.
                if (!"Bypass".equals(cmpMatchingStyle)) {
                    if (!haveCompartment) {
                        rtn1 = null;
                        rtn2 = null;
                    } else {
                        String spsCmpId =spcs.getCompartment();
                        String spsCmpNm = null;
                        if ((lstCompartments != null)&&(lstCompartments.size() > 0)) {
                            Compartment cmptemp = lstCompartments.get(spsCmpId);
                            if (cmptemp != null) spsCmpNm = cmptemp.getName();
                        }
                        // コンパートメントでの一致が成功しない場合は処理スキップする。
                        if ("Auto".equals(cmpMatchingStyle)) {
                            // Auto accepts a match on either the compartment ID or the compartment
                            // name.
                            if ((!cmpt.getId().equals(spsCmpId))&&(!cmpt.getName().equals(spsCmpNm))) {
                                rtn1 = null;
                                rtn2 = null;
                            }
                        } else if ("ID".equals(cmpMatchingStyle)) {
                            if (!cmpt.getId().equals(spsCmpId)) {
                                rtn1 = null;
                                rtn2 = null;
                            }
                        } else if ("Name".equals(cmpMatchingStyle)) {
                            if (!cmpt.getName().equals(spsCmpNm)) {
                                rtn1 = null;
                                rtn2 = null;
                            }                           
                        }
                    }
                }
                if ("Auto".equals(spMStyle)) {
                    if (rtn1 != null) return rtn1;
                    if (rtn2 != null) return rtn2;
                } else if ("ID".equals(spMStyle)) {
                    if (rtn1 != null) return rtn1;
                } else if ("Name".equals(spMStyle)) {
                    if (rtn2 != null) return rtn2;
                }
            }
            return null;
        }    
        /**
         * Finds a compartment by ID and/or name. An unknown style acts as "Auto". Returns null on
         * empty input or no compartments.
         */
        public Compartment searchExistenceCompartment(String cmp, String cmpMatchingStyle) {
            // 「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「ID」とる
            // (2)「IDで一致検索」の場合、IDで検索、に成功すれば存在する、が結果となる
            // (3)「Nameで一致検索」の場合、Nameで検索、に成功すれば存在する、が結果となる
            // 「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「名称」とる
            // (2)「IDで一致検索」の場合、IDで検索、に成功すれば存在する、が結果となる
            // (3)「Nameで一致検索」の場合、Nameで検索、に成功すれば存在する、が結果となる
            if ((cmp == null)||(cmp.trim().equals(""))) return null;
            if (this.getModel() == null) return null;
            Model model = this.getModel();
            if ((model.getListOfCompartments() == null)||(model.getListOfCompartments().size() <= 0)) return null;
            ListOfCompartments lstCompartments = model.getListOfCompartments();
            String cmpMStyle = "Auto";
            if ("Auto".equals(cmpMatchingStyle)) cmpMStyle = "Auto";
            else if ("ID".equals(cmpMatchingStyle)) cmpMStyle = "ID";
            else if ("Name".equals(cmpMatchingStyle)) cmpMStyle = "Name";
            // The first compartment in list order wins. In Auto, an earlier compartment matching
            // by name beats a later one matching by ID.
            for (int i = 0; i < lstCompartments.size(); i ++) {
                Compartment cmpt = lstCompartments.get(i);
                if (cmpt == null) continue;
                if ("Auto".equals(cmpMStyle)) {
                    if (cmp.equals(cmpt.getId())) return cmpt;
                    if (cmp.equals(cmpt.getName())) return cmpt;
                } else if ("ID".equals(cmpMStyle)) {
                    if (cmp.equals(cmpt.getId())) return cmpt;                  
                } else if ("Name".equals(cmpMStyle)) {
                    if (cmp.equals(cmpt.getName())) return cmpt;                    
                }
            }
            return null;
        }       
        /**
         * Bounds covering atoms, containable atoms, containers and links. Returns null when there
         * is no GStructure.
         */
        public Rectangle2D getMaxComponentBounds() {
            GElement ge = null;
            Rectangle2D maxCompArea = null;
            
            if(gStructure == null) return maxCompArea;
            if(gStructure.getAtoms() != null){
                for(int i=0;i<gStructure.getAtoms().size();i++){
                    ge = (GElement)gStructure.getAtoms().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }
            if(gStructure.getContainableAtoms() != null){
                for(int i=0;i<gStructure.getContainableAtoms().size();i++){
                    ge = (GElement)gStructure.getContainableAtoms().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }
            if(gStructure.getContainers() != null){
                for(int i=0;i<gStructure.getContainers().size();i++){
                    ge = (GElement)gStructure.getContainers().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }
            if(gStructure.getLinks() != null){
                for(int i=0;i<gStructure.getLinks().size();i++){
                    ge = (GElement)gStructure.getLinks().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }            
            return maxCompArea;
        }
        /**
         * Matches each aux row to an existing species or creates it, then enlarges the canvas and
         * writes a log. Failures return bError; success returns strDataFromFile.
         */
        public ReturnValue createMassPluginCompartmentSpecies(String[][] strDataFromFile, RsltDtBindingFrm rsltDtBindingFrm) {
            ReturnValue rtn = new ReturnValue();
            rtn.bError = true;
            rtn.rtnObj = null;
            if (strDataFromFile == null) return rtn;
            if (rsltDtBindingFrm == null) return rtn;
            if (rsltDtBindingFrm.getAuxDatas() == null) return rtn;
            GStructure gstu = this.getGStructure();
            if (gstu == null) return rtn;
            Rectangle2D maxComponentBounds = null;
            Rectangle2D rectPaintArea = null;
            double newMaxComponentBoundsWid = 0.0;
            double newMaxComponentBoundsHi = 0.0;
            String typeCmp = "SQUARE";
            String typeSp = "GENERIC";
            String typeSpSeclected = "";
            try {
                // A missing selection or any other failure leaves the type GENERIC. Only GENE and
                // RNA override it.
                typeSpSeclected = rsltDtBindingFrm.getSpeciesTypeComboBox().getSelectedItem().toString();
            } catch (Exception myErr) {
                typeSpSeclected = "";
            }
            if ("GENE".equals(typeSpSeclected)) typeSp = "GENE"; 
            else if ("RNA".equals(typeSpSeclected)) typeSp = "RNA";
           String strDefaultCmpMatchingStyle = "Name";
            String strSpMatchingStyle = "ID";
            String mappingkey = "";
            try {
                mappingkey = rsltDtBindingFrm.getMappingKeyComboBox().getSelectedItem().toString();
            } catch (Exception myErr) {
                mappingkey = "";
            }
            // Any mapping key other than "ID" or "Name" runs neither search below. Species then
            // stays null and every row is marked "Y" for creation.
            if ("ID".equals(mappingkey)) {
                //「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
                // (1)とりあえず「ID」とる
                // (2)「IDで一致検索」の場合、IDがあるならコンパートメントで検索、無いなら存在しない、が結果となる。
                // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
                //        コンパートメントで検索、に成功すれば存在する、が結果となる。
                strSpMatchingStyle = "Auto";            
            } else if ("Name".equals(mappingkey)) {
                // 「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。
                // (1)とりあえず「名称」とる
                // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば存在する、が結果となる。
                // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
                //        コンパートメントで検索、に成功すれば存在する、が結果となる。                
                strSpMatchingStyle = "Name";
            }
            String[][] strAuxDatas = rsltDtBindingFrm.getAuxDatas();
            Vector[] miriamDatas = rsltDtBindingFrm.getMiriamDatas();
            double spWid = 80.0;
            double spHi = 40.0;
            double cmpThk = 200.0;
            double bufMg = 10.0;
            if (strDataFromFile != null) {
                try {
                    maxComponentBounds = this.getMaxComponentBounds();
                    if(maxComponentBounds != null){
                        // These are the right and bottom edges of the existing drawing. New
                        // compartments are laid out below them.
                        newMaxComponentBoundsWid = maxComponentBounds.getX() + maxComponentBounds.getWidth();
                        newMaxComponentBoundsHi = maxComponentBounds.getY() + maxComponentBounds.getHeight();
                    }
                    rectPaintArea = gstu.getMaxDrawSize();
                    Dimension d = PluginSpeciesSymbolType.getDefaultSize(typeSp);
                    spWid = d.width;
                    spHi = d.height;
                    // The compartment alias is built only to read the default membrane thickness
                    // of a SQUARE compartment. Any failure here returns the error result before
                    // the model is changed.
                    SBFactory factory = new SBFactory();
                    CompartmentAlias ca = (CompartmentAlias) factory.createObject(typeCmp);
                    Membrane membrane = ((CompartmentSymbol) ca.getSymbol())
                        .getMembrane();
                    cmpThk = membrane.getThickness();               
                } catch (Exception myErr) {
                    return rtn;
                }
            }
            if (strDataFromFile != null) {
                try {
                    // 【ロジック補足】
                    // 「ID」の場合、 idを用いて既存プロパティを検索、以下ロジックになる。
                    // ※「名称」の場合も、Nameを用いるだけで以下ロジックにかわりない。
                    // (1)とりあえず「ID」とる、Aux.No5がYに値が設定されているなら処理スキップO
                    // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップX
                    // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、コンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップO
                    for (int i = 1; i<strAuxDatas.length; i++) {
                        String id = strAuxDatas[i][0];
                        String name = strAuxDatas[i][1]; 
                        String strCmpMatchingStyle = "Name";
                        // An empty compartment column means the compartment is ignored when
                        // looking for an existing species.
                        if ((strAuxDatas[i][2] == null)||(strAuxDatas[i][2].trim().equals(""))) strCmpMatchingStyle = "Bypass";
                        String typIpt = typeSp;
                        if  ("GENERIC".equals(typeSp)) typIpt = "PROTEIN";
                        boolean matchingSpType = false;
                        if ("Name".equals(strSpMatchingStyle)) matchingSpType = true;// 「Nameで一致検索」の場合を優先、となっている
                        Species species = null;
                        // 【ロジック補足】
                        // 「ID」の場合、 idを用いて既存プロパティを検索、以下ロジックになる。
                        if ("ID".equals(mappingkey)) {
                            // With the ID key, lookup is by ID first. On a miss it falls back to a
                            // name lookup that also requires the species type to match.
                            species = this.searchExistenceSpecies(true, id, typIpt, matchingSpType,  strSpMatchingStyle, strAuxDatas[i][2], strCmpMatchingStyle);
                            if (species == null) {
                                // IDで見つからない場合、Nameマッチングへ
                                matchingSpType = true;// 「Nameで一致検索」の場合を優先、となっている
                                species = this.searchExistenceSpecies(false, name, typIpt, matchingSpType,  "Name", strAuxDatas[i][2], strCmpMatchingStyle);
                            }                           
                        } else if ("Name".equals(mappingkey)) {
                            // 【ロジック補足】
                            // 「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。                          
                            // (1)とりあえず「名称」とる、Aux.No5がYに値が設定されているなら処理スキップO
                            // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップX
                            // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、コンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップO
                            species = this.searchExistenceSpecies(false, name, typIpt, matchingSpType,  strSpMatchingStyle, strAuxDatas[i][2], strCmpMatchingStyle);
                        }
                        // "Y" in column 5 marks a row to create. Column 6 receives the ID of the
                        // matched or created species. Row 0 is skipped as a header, and
                        // miriamDatas must have an entry for every row index.
                        if (species == null) {
                            // 種が存在しない
                            strAuxDatas[i][5] = "Y";
                        } else {
                            //既存プロパティのＩＤを設定
                            strAuxDatas[i][5] = "";
                            strAuxDatas[i][6] = species.getId();
                            List lsNotes = this.autosetMassMiriamInfo(species.getId(), miriamDatas[i]);
                            this.autosetMassNotes(species.getId(), lsNotes);
                        }
                    }
                    // 取り込む
                    for (int i = 1; i<strAuxDatas.length; i++) {
                        // Rows that already carry a species ID are skipped. This covers rows
                        // matched to an existing species and rows created earlier in this loop. A
                        // compartment group is created in one pass by the first "Y" row naming it,
                        // so later rows of that group are skipped here.
                        if ((strAuxDatas[i][6]!=null)&&(!strAuxDatas[i][6].equals(""))) continue;
                        if (!strAuxDatas[i][5].equals("Y")) continue;
                        Compartment cmpt = this.searchExistenceCompartment(strAuxDatas[i][2], "Name");
                        if ((cmpt != null)&&(!cmpt.getId().toLowerCase().equals("default".toLowerCase()))) {
                            Vector containers = gstu.getContainers();
                            CompartmentAlias cmpals = null;
                            Rectangle2D cmpbnd = null;
                            double locateX = 0.0;
                            double locateY = 0.0;
                            for (int j=0; j<containers.size(); j++) {
                                cmpals = (CompartmentAlias)containers.get(j);
                                String idtmp = cmpals.getOriginalCompartment().getId();
                                if (cmpt.getId().equals(idtmp)) {
                                    cmpbnd = cmpals.getInnerBound();                                    
                                    break;
                                }
                            }
                            // A container-less compartment aborts the whole import with the error
                            // result. Species already passed to notifySBaseAdded are not undone
                            // here.
                            if (cmpbnd == null) throw new Exception();
                            for (int j = 1; j<strAuxDatas.length; j++) {
                                if (strAuxDatas[j][2].equals(strAuxDatas[i][2])) {
                                    if (strAuxDatas[j][5].equals("Y")) {
                                        PluginSpecies psp = new PluginSpecies(typeSp, strAuxDatas[j][1]);
                                        psp.setCompartment(cmpt.getId());
                                        PluginSpeciesAlias spals = psp.getSpeciesAlias(0);
                                        // The position does not depend on j, so every species of
                                        // this group is placed at the same point, 10 in from the
                                        // inner bound's origin.
                                        locateX = cmpbnd.getX() + 10;
                                        locateY = cmpbnd.getY() + 10;
                                        Rectangle2D.Double cmpinnerbnd = cmpals.getInnerBound();
                                        // If the point 10 in from the origin lies outside the
                                        // inner bound, the origin itself is used. For a negative
                                        // width or height, half of it is added.
                                        if (!cmpinnerbnd.contains(new Point2D.Double(locateX, locateY))) {
                                            locateX = cmpinnerbnd.getX();
                                            locateY = cmpinnerbnd.getY();
                                            if (cmpinnerbnd.getWidth() < 0) locateX += cmpinnerbnd.getWidth() / 2;
                                            if (cmpinnerbnd.getHeight() < 0) locateY += cmpinnerbnd.getHeight() / 2;
                                        }
                                        spals.setFramePosition(locateX, locateY);
                                        notifySBaseAdded(psp);
                                        strAuxDatas[j][6] = psp.getId();
                                        // MIRIAM情報、Note情報をセットする
                                        List lsNotes = this.autosetMassMiriamInfo(psp.getId(), miriamDatas[j]);
                                        this.autosetMassNotes(psp.getId(), lsNotes);                    
                                        double tmpMaxWid = locateX + spWid + 10;
                                        double tmpMaxHi = locateY + spHi + 10;
                                        if (newMaxComponentBoundsWid < tmpMaxWid) newMaxComponentBoundsWid = tmpMaxWid;
                                        if (newMaxComponentBoundsHi < tmpMaxHi) newMaxComponentBoundsHi = tmpMaxHi;                      
                                    }
                                }
                            }
                        } else {
                            // This branch runs when the compartment is not found or its ID is
                            // "default" in any case. The returned rectangle is not a real bound:
                            // its width and height are the new right and bottom extents of the
                            // drawing, which feed the next group and the canvas resize.
                            Rectangle2D recttmp = this.createInnerPluginSpecies(strAuxDatas, typeSp, spWid, spHi, cmpt, strAuxDatas[i][2], cmpThk, newMaxComponentBoundsWid, newMaxComponentBoundsHi, bufMg, miriamDatas);
                            newMaxComponentBoundsWid = recttmp.getWidth();
                            newMaxComponentBoundsHi = recttmp.getHeight();                              
                        }
                    }
                    double newWid = rectPaintArea.getWidth();
                    double newHi = rectPaintArea.getHeight();
                    boolean sizechanged = false;
                    // The canvas only grows; it never shrinks below rectPaintArea. Sizes are
                    // truncated to int.
                    if (rectPaintArea.getWidth() < newMaxComponentBoundsWid) {
                        newWid = newMaxComponentBoundsWid;
                        sizechanged = true;
                    }
                    if (rectPaintArea.getHeight() < newMaxComponentBoundsHi) {
                        newHi = newMaxComponentBoundsHi;
                        sizechanged = true;
                    }
                    if (sizechanged) {
                        this.setModelSize(new Dimension((int) newWid, (int) newHi));
                        fireModelInformationChanged();
                    }
                    // The log goes to the file's parent directory, or null if there is none. Log
                    // failures do not affect the result.
                    if (rsltDtBindingFrm.getModelType() != 1) {
                        String dir = null;
                        try {
                            dir = rsltDtBindingFrm.getFile().getAbsolutePath();
                            String separator = System.getProperty("file.separator");
                            int last = dir.lastIndexOf(separator);
                            if (last > 0)  dir = dir.substring(0, last);
                            else dir = null;
                        } catch (Exception myErr) {
                            dir = null;
                        }
                        try {
                            outputMassLog(dir, strAuxDatas, strSpMatchingStyle);
                        } catch (Exception e) {}
                    }
                } catch (Exception myErr) {
                    return rtn;
                }
            }
            rtn = new ReturnValue();
            rtn.bSuccess = true;
            rtn.rtnObj = strDataFromFile;
            return rtn;
        }
        /**
         * Creates all "Y" species of one compartment name in a grid, inside a new compartment
         * unless it is default.
         */
        private Rectangle2D createInnerPluginSpecies(String[][] strAuxDatas, String typeSp, double spWid, double spHi, Compartment cmpt, String cmpidname, double cmpThnk, double newMaxComponentBoundsWid, double newMaxComponentBoundsHi, double bufMg, Vector[] miriamDatas) throws Exception {
            double cmpThk = cmpThnk;
            String typeCmp = "SQUARE";
            boolean isdefaultcmp = true;
            // The "default" test ignores case. A missing compartment with a non-empty, non-default
            // name gets a new compartment of that name. Otherwise species go into "default", with
            // no frame and zero thickness.
            if ((cmpt != null)&&(!cmpt.getId().toLowerCase().equals("default".toLowerCase()))) isdefaultcmp = false;
            else if ((cmpt == null)&&(cmpidname != null)&&(!cmpidname.trim().equals("")) && (!cmpidname.toLowerCase().equals("default".toLowerCase()))) isdefaultcmp = false;
            else cmpThk = 0.0;
            // 縦横の並び数がほぼ同じになるように配置する。
            int cmpCnt = 0;
            for (int j = 1; j<strAuxDatas.length; j++) {
                // Column 2 must be non-null in every row, since equals is called on it.
                if (strAuxDatas[j][2].equals(cmpidname)) {
                    if (strAuxDatas[j][5].equals("Y")) {
                        cmpCnt++;
                    }
                }
            }
            // Picks a near-square grid. Example: 5 species gives sqrt 2, and 2*2 is not 5, so 3
            // columns and ceil(5/3) = 2 rows. 4 species gives 2 by 2. cmpCnt is at least 1,
            // because the calling row itself matches.
            int iWdCnt = (int)Math.sqrt(cmpCnt);
            int iHiCnt = 0;
            if (iWdCnt*iWdCnt == cmpCnt) iHiCnt = iWdCnt;
            else {
                iWdCnt=(int)Math.ceil(Math.sqrt(cmpCnt));
                iHiCnt =(int)Math.ceil(cmpCnt * 1.0 / iWdCnt * 1.0);
            }
            // Each cell is a species plus a margin, with one extra margin at the far edge.
            // Example: 80x40 species, margin 10, 3x2 grid gives 90*3+10 = 280 wide and 50*2+10 =
            // 110 high. The outer size adds the membrane thickness on both sides, so a thickness
            // of 10 gives 300x130.
            int innerWid = (int)((bufMg+spWid)*iWdCnt + bufMg);
            int innerHi = (int)((bufMg+spHi)*iHiCnt + bufMg);
            int outterWid = (int)(cmpThk + innerWid + cmpThk);
            int outterHi = (int)(cmpThk + innerHi + cmpThk);
            String cmptid = "default";
            //新しいコンパートメントを取り込む。なければ、default。
            if (!isdefaultcmp) {
                PluginCompartment cmp = new PluginCompartment(typeCmp);         
                cmp.setName(cmpidname);
                cmp.setX(bufMg);
                // The new compartment sits at the left margin, just below the current drawing's
                // bottom extent. Species start one margin plus the thickness inside it.
                cmp.setY(newMaxComponentBoundsHi + bufMg);  
                cmp.setWidth(outterWid);
                cmp.setHeight(outterHi);
                notifySBaseAdded(cmp);
                cmptid = cmp.getId();                   
            }
            int iStartX = (int)(bufMg + cmpThk + bufMg);
            int iStartY = (int)(newMaxComponentBoundsHi + bufMg + cmpThk + bufMg);
            int iRowNum = 1;
            int iColNum = 1;
            for (int j = 1; j<strAuxDatas.length; j++) {
                if (strAuxDatas[j][2].equals(cmpidname)) {
                    if (strAuxDatas[j][5].equals("Y")) {
                        PluginSpecies psp = new PluginSpecies(typeSp, strAuxDatas[j][1]);
                        psp.setCompartment(cmptid);
                        PluginSpeciesAlias spals = psp.getSpeciesAlias(0);
                        int x = (int)(iStartX + (bufMg+spWid)*(iColNum-1));
                        int y = (int)(iStartY + (bufMg+spHi)*(iRowNum-1));
                        spals.setFramePosition(x, y);
                        notifySBaseAdded(psp);
                        strAuxDatas[j][6] = psp.getId();
                        List lsNotes = this.autosetMassMiriamInfo(psp.getId(), miriamDatas[j]);
                        this.autosetMassNotes(psp.getId(), lsNotes);
                        // Fills row by row, wrapping to a new row after iWdCnt columns.
                        iColNum++;
                        if (iColNum > iWdCnt) {
                            iRowNum++;
                            iColNum = 1;                                
                        }
                    }
                }
            }
            if(newMaxComponentBoundsWid < bufMg + outterWid + bufMg) newMaxComponentBoundsWid = bufMg + outterWid + bufMg;
            // Height always grows by the whole new compartment plus margins, so each new group
            // stacks below the previous one. Width grows only when this compartment is wider than
            // anything so far.
            newMaxComponentBoundsHi = newMaxComponentBoundsHi + bufMg + outterHi + bufMg;
            return new Rectangle2D.Double(0.0,0.0,newMaxComponentBoundsWid,newMaxComponentBoundsHi);
            
        }
}
