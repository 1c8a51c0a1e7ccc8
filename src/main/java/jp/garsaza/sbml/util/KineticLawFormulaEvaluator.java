/*
 * Checks the syntax of a kinetic-law formula string and throws a bare Exception at the first
 * violation; if the constructor returns normally, the formula passed. The check runs in two
 * passes. First, Node splits the normalised string at its loosest top-level operator and builds
 * left and right subtrees for binary operators. Function calls (kind 1) stay as leaves. Then
 * examine walks the tree, splitting each function leaf's arguments on top-level commas and parsing
 * and checking each one. The operator table is shared state that Node reads through getOperators,
 * so it must be filled before any Node is built.
 */
package jp.garsaza.sbml.util;

import java.util.Vector;

/**
 * 括弧を考慮した数式ツリーを構築し構文をチェックする．
 */
public class KineticLawFormulaEvaluator {
    
    /* 演算子列 */
    private Operator[] operators;
    
    /**
     * 構文解析クラスのコンストラクタ
     */
    public KineticLawFormulaEvaluator(String formula) throws Exception {
        // Must come first: Node's constructor looks up operators through getOperators, which would
        // still be null here without this call.
        initOperators();
        Node node = new Node(formula);
        // Any syntax error surfaces as an exception from here or from the Node constructor, so the
        // constructor itself is the validity test.
        examine(node);
    }
    
    /* 再帰的に構文を調べる．エラーがあればException */
    private void examine(Node node) throws Exception {
        
        // This is the node's normalised text: spaces removed, redundant outer brackets stripped,
        // and a leading sign padded with 0.
        String str = node.getString();	//部分式を辿りながら一括処理する
        
        if (!node.hasChild()) {			//これ以上子要素がない場合，ノードが演算子をもつか，引数かを判断
            if (node.hasOperator()) {	//演算子をもつとき 演算子が単項なら文法に従っているか
                //２項演算子なら例外
                if(node.getOperator().getKind() == 2) {
                    // A leaf holding a binary operator has both sides empty, e.g. "*a", where '*'
                    // sits at index 0 so init splits nothing.
                    throw new Exception();
                }
                
                //構文が正しいかをチェック 構文が間違っていればExcpetionを投げる．
                Operator[] operators = getOperators();
                String target = node.getOperator().getOperator();
                // Entries 5 to 54 are the function names. The matching index i selects the
                // required argument count below, so the table order in initOperators and these
                // ranges must stay in step.
                for (int i = 5; i <= 54; i++) {
                    if (target.equals(operators[i].getOperator())) {
                        // The name is cut off and the call's own parentheses are stripped:
                        // "pow(a,b)" becomes "(a,b)" and then "a,b".
                        String arg = str.substring(target.length());
                        arg = node.removeBrackets(arg);
                        Vector commaVector = new Vector();
                        // Only commas at depth 0 separate arguments, so nested calls keep their
                        // own commas: in "a,pow(b,c)" only index 1 is recorded, giving 2
                        // arguments.
                        int bracket = 0;
                        //',' の位置と引数の数を調べる．
                        for (int j = 0; j < arg.length(); j++) {
                            char ch = arg.charAt(j);
                            //括弧を見つけたら
                            if (ch == '(') {
                                ++bracket;
                            } else if(ch == ')') {
                                --bracket;
                            } else if (ch == ',' && bracket == 0) {
                                commaVector.add(new Integer(j));
                            }
                        }
                        
                        //引数の個数は間違っていないか
                        int commaSize = commaVector.size() + 1;
                        // Indices 5 to 18 (abs to tan) take one argument, pow takes two, and each
                        // later group takes a fixed count. The exceptions are massr, which needs
                        // at least 4, and massi and mass, which need at least 2.
                        if (i >= 5 && i <= 18) {
                            if (commaSize != 1) {
                                throw new Exception();
                            }
                        } else if (i == 19) {
                            if (commaSize != 2) {
                                throw new Exception();
                            }
                        } else if (i == 20) {
                            if (commaSize != 3) {
                                throw new Exception();
                            }
                        } else if (i >= 21 && i <= 23) {
                            if (commaSize != 4) {
                                throw new Exception();
                            }
                        } else if (i >= 24 && i <= 28) {
                            if (commaSize != 5) {
                                throw new Exception();
                            }
                        } else if (i >= 29 && i <= 32) {
                            if (commaSize != 6) {
                                throw new Exception();
                            }
                        } else if (i >= 33 && i <= 37) {
                            if (commaSize != 7) {
                                throw new Exception();
                            }
                        } else if (i >= 38 && i <= 42) {
                            if (commaSize != 8) {
                                throw new Exception();
                            }
                        } else if (i >= 43 && i <= 44) {
                            if (commaSize != 9) {
                                throw new Exception();
                            }
                        } else if (i >= 45 && i <= 48) {
                            if (commaSize != 10) {
                                throw new Exception();
                            }
                        } else if (i == 49) {
                            if (commaSize != 13) {
                                throw new Exception();
                            }
                        } else if (i == 50) {
                            if (commaSize != 14) {
                                throw new Exception();
                            }
                        } else if (i == 51) {
                            if (commaSize != 18) {
                                throw new Exception();
                            }
                        } else if (i == 52) {
                            if (commaSize < 4) {
                                throw new Exception();
                            }
                        } else if (i == 53 || i == 54) {
                            if (commaSize < 2) {
                                throw new Exception();
                            }
                        }
                        
                        //各引数についての式を作り，Nodeを構築する．
                        int from = 0;
                        // Each argument runs from just after the previous comma to the next one;
                        // the last runs to the end of arg.
                        for (int j = 0; j < commaSize; j++) {
                            String temp;
                            //一番最後の引数の場合
                            if (j == commaSize - 1) {
                                temp = arg.substring(from);
                            } else {
                                int comma = ((Integer)commaVector.get(j)).intValue();
                                temp = arg.substring(from, comma);
                                from = comma + 1;
                            }
                            // Catches an empty argument such as "pow(a,)" or "pow(,b)".
                            if (temp == null || temp.equals("")) {
                                throw new Exception();
                            }
                            // The child gets this node as its parent but is not stored as left or
                            // right. The parent link still matters: it makes an empty child string
                            // an error rather than an accepted empty root.
                            Node childNode = new Node(node, temp);
                            //構文解析
                            examine(childNode);
                        }
                    }
                }
            } else {			//演算子をもたないとき
                // An empty formula at the root is accepted; an empty sub-expression anywhere below
                // is an error.
                if (str == null || str.equals("")) {
                    if (node.hasParent()) {
                        throw new Exception();
                    } else {
                        return;
                    }
                }
                for (int i=0; i<str.length(); i++) {
                    char c = str.charAt(i);
                    //変数名の文字は [a-zA-Z0-9_.] のいずれかであるのが正しい
                    if ((c > 'z' || c < 'a') && (c > 'Z' || c < 'A') && (c > '9' || c < '0') && c != '_' && c != '.') {
                        throw new Exception();
                    }
                    //数値の場合，実数型が正しい
                    if(i == 0 && ((c >= '0' && c <= '9') || c == '.')) {
                        Double.parseDouble(str);
                        return;
                    } else if(c == '.') {	//数字以外で．が出現したらNG
                        throw new Exception();
                    }
                }
                return;
            }
        } else {							//子要素が存在する場合
            if (!node.hasOperator()) {      //子をもつノードの場合，演算子をもっていなければダメ．
                throw new Exception();
            }
            if (node.getOperator().getKind() == 1) {
                throw new Exception();		//単項演算子をもつなら例外
            }
            // One side of a binary split was empty and was not created, e.g. "a*" has only a left
            // child.
            if (node.getLeft() == null || node.getRight() == null) {
                throw new Exception();
            }
            // Both operands of a binary operator are checked recursively, left first.
            examine(node.getLeft());
            examine(node.getRight());
        }
        return;
    }
    
    /* 使用する演算子の配列を初期化 (文字列, 長さ, 種類, 優先度) */
    private void initOperators() {
        // Node.getOperator returns the longest prefix match, so "log10" is found before "log",
        // "sqrt" before "sqr", "uaii" before "uai", and "massr" and "massi" before "mass".
        operators = new Operator[55];
        // Arguments are text, length, kind (2 = binary, 1 = function) and priority. A lower
        // priority binds more loosely, so '+' and '-' (0) split before '*', '/' and '^' (1), and
        // functions (2) are split last.
        operators[0] 	= new Operator("+", 1, 2, 0);
        operators[1] 	= new Operator("-", 1, 2, 0);
        operators[2] 	= new Operator("*", 1, 2, 1);
        operators[3] 	= new Operator("/", 1, 2, 1);
        operators[4]	= new Operator("^", 1, 2, 1);
        // From here on, every entry is a function name, and its array index is what examine uses
        // to choose the required argument count.
        operators[5] 	= new Operator("abs", 3, 1, 2);
        operators[6] 	= new Operator("acos", 4, 1, 2);
        operators[7] 	= new Operator("asin", 4, 1, 2);
        operators[8] 	= new Operator("atan", 4, 1, 2);
        operators[9] 	= new Operator("ceil", 4, 1, 2);
        operators[10] 	= new Operator("cos", 3, 1, 2);
        operators[11] 	= new Operator("exp", 3, 1, 2);
        operators[12]	= new Operator("floor", 5, 1, 2);
        operators[13] 	= new Operator("log10", 5, 1, 2);
        operators[14] 	= new Operator("log", 3, 1, 2);
        operators[15] 	= new Operator("sqrt", 4, 1, 2);
        operators[16] 	= new Operator("sqr", 3, 1, 2);
        operators[17] 	= new Operator("sin", 3, 1, 2);
        operators[18] 	= new Operator("tan", 3, 1, 2);
        operators[19] 	= new Operator("pow", 3, 1, 2);
        //以下可変引数を使った反応のための演算子
        operators[20]	= new Operator("uui", 3, 1, 2);
        operators[21]	= new Operator("hilli", 5, 1, 2);
        operators[22]	= new Operator("usii", 4, 1, 2);
        operators[23]	= new Operator("uai", 3, 1, 2);
        operators[24]	= new Operator("ucii", 4, 1, 2);
        operators[25]	= new Operator("unii", 4, 1, 2);
        operators[26]	= new Operator("uuci", 4, 1, 2);
        operators[27]	= new Operator("uaii", 4, 1, 2);
        operators[28]	= new Operator("ucti", 4, 1, 2);
        operators[29]	= new Operator("uur", 3, 1, 2);
        operators[30]	= new Operator("uuhr", 4, 1, 2);
        operators[31]	= new Operator("umi", 3, 1, 2);
        operators[32]	= new Operator("umai", 4, 1, 2);
        operators[33]	= new Operator("isouur", 6, 1, 2);
        operators[34]	= new Operator("hillr", 5, 1, 2);
        operators[35]	= new Operator("usir", 4, 1, 2);
        operators[36]	= new Operator("uhmi", 4, 1, 2);
        operators[37]	= new Operator("ualii", 5, 1, 2);
        operators[38]	= new Operator("ucir", 4, 1, 2);
        operators[39]	= new Operator("unir", 4, 1, 2);
        operators[40]	= new Operator("uucr", 4, 1, 2);
        operators[41]	= new Operator("uar", 3, 1, 2);
        operators[42]	= new Operator("uctr", 4, 1, 2);
        operators[43]	= new Operator("umr", 3, 1, 2);
        operators[44]	= new Operator("umar", 4, 1, 2);
        operators[45]	= new Operator("hillmr", 6, 1, 2);
        operators[46]	= new Operator("uhmr", 4, 1, 2);
        operators[47]	= new Operator("ordubr", 6, 1, 2);
        operators[48]	= new Operator("ordbur", 6, 1, 2);
        operators[49]	= new Operator("ppbr", 4, 1, 2);
        operators[50]	= new Operator("ordbbr", 6, 1, 2);
        operators[51]	= new Operator("hillmmr", 7, 1, 2);
        // Only these three final entries accept a variable number of arguments, with minimums set
        // in examine.
        operators[52]	= new Operator("massr", 5, 1, 2);
        operators[53]	= new Operator("massi", 5, 1, 2);
        operators[54]	= new Operator("mass", 4, 1, 2);
    }
    
    /**
     * 使用する演算子の列を返す．
     */
    protected Operator[] getOperators() {
        return operators;
    }
    
    /* 構文解析に用いるノード 木構造を調べている */
    private class Node {
        /* この式の文字列 */
        private String nodeString = null;
        /* この式の最低位に位置する演算子 */
        private Operator nodeOperator = null;
        /* この式の左側の式を表すNode */
        private Node nodeLeft = null;
        /* この式の右側の式を表すNode */
        private Node nodeRight = null;
        /* この式の親にあたる式を表すNode */
        private Node nodeParent = null;
        
        /**
         * A root node has no parent, which lets examine accept an empty formula.
         */
        protected Node(String str) throws Exception {
            init(null, str);
        }
        
        protected Node(Node node, String str) throws Exception {
            init(node, str);
        }
        
        /* 初期化 */
        private void init(Node node, String str) throws Exception {
            //括弧の数が正しいかを調べる．
            if (checkBrackets(str) != 0) {
                // An unbalanced string such as "(a" (count 1) or ")a(" (count -1) is rejected
                // before any parsing.
                throw new Exception();
            }
            
            // Spaces go first so that removeBrackets can see a leading '(' in "( a )". Brackets
            // are stripped before addZeroFirst so that "(-a)" becomes "0-a".
            str = removeSpaces(str);			//まず空白をとる．
            str = removeBrackets(str);			//いたずらな括弧を除く
            str = addZeroFirst(str);			//先頭の符号の前に0を置く
            
            this.nodeParent = node;
            this.nodeString = str;				//式文字列を保持
            
            //演算子から解析する．
            int bracket = 0; 					//演算子をくくる括弧の深さ
            int opInt = 0;						//演算子の位置
            
            // Only operators at bracket depth 0 are candidates, so "(a+b)*c" splits at '*'.
            for (int i = 0; i < str.length(); i++) {
                //括弧を見つけたら
                if (str.charAt(i) == '(') {
                    bracket++;
                } else if (str.charAt(i) == ')') {
                    bracket--;
                } else if (bracket == 0 ) {
                    Operator op = getOperator(nodeString, i);
                    if (op != null) {
                        //演算子の長さ分進める
                        i += op.getLength() - 1;
                        // With ">=", a later operator of equal priority replaces an earlier one,
                        // so the split falls at the rightmost loosest operator. "a-b-c" becomes
                        // "a-b" and "c" (left-associative), and "a+b*c" splits at '+'.
                        if (nodeOperator == null || nodeOperator.getPriority() >= op.getPriority()) {
                            nodeOperator = op;
                            // Binary operators are all one character, so for them opInt is the
                            // operator's own position; for a function it ends on the name's last
                            // character.
                            opInt = i;
                        }
                    }
                }
            }
            
            // Without an operator the node is a leaf operand: a name, a number or empty.
            if (nodeOperator == null) {	//演算子がない場合それは何もないか，数値か．
            } else if (opInt == 0 && nodeOperator.getKind() == 1) {		//単項演算子の場合は式全体を取る.
                nodeLeft = nodeRight = null;
            } else if (opInt > 0 && nodeOperator.getKind() == 2) {		//２項演算子の場合は左辺と右辺に分ける．
                //左辺
                String leftStr = str.substring(0, opInt);
                if (!leftStr.equals("")) {
                    nodeLeft = new Node(this, leftStr);
                }
                //右辺
                String rightStr = str.substring(opInt + nodeOperator.getOperator().length());
                if (!rightStr.equals("")) {
                    nodeRight = new Node(this, rightStr);
                }
            }
        }
        
        /* 文字列の指定した位置にある演算子を返す */
        private Operator getOperator(String str, int opInt) {
            // The longest match among all table entries wins, so "log10(x)" is not read as "log".
            Operator[] ops = getOperators();
            String arg = str.substring(opInt);
            Operator found = null;
            for (int i = 0; i < ops.length; i++) {
                if (arg.startsWith(ops[i].getOperator())
                        && (found == null || ops[i].getOperator().length() > found.getOperator().length())) {
                    found = ops[i];
                }
            }
            if (found == null) {
                return null;
            }
            // A function name counts only when it is not preceded by a name character and is
            // directly followed by '('. So "logK" or "myexp(a)" stay operands instead of being
            // split.
            if (found.getKind() == 1) {
                //識別子の一部や括弧が続かない名前は関数ではない
                if (opInt > 0 && isNameChar(str.charAt(opInt - 1))) {
                    return null;
                }
                if (!arg.startsWith("(", found.getOperator().length())) {
                    return null;
                }
            } else if (isExponentSign(str, opInt)) {
                return null;
            }
            return found;
        }
        
        /* 変数名に使える文字か */
        private boolean isNameChar(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.';
        }
        
        /* 指数表記の符号か */
        private boolean isExponentSign(String str, int opInt) {
            char c = str.charAt(opInt);
            // At least two characters must precede the sign: a digit or '.' and then the 'e'.
            if ((c != '+' && c != '-') || opInt < 2) {
                return false;
            }
            char e = str.charAt(opInt - 1);
            if (e != 'e' && e != 'E') {
                return false;
            }
            int j = opInt - 2;
            // Scans left over the mantissa's digits and dots.
            while (j >= 0 && ((str.charAt(j) >= '0' && str.charAt(j) <= '9') || str.charAt(j) == '.')) {
                j--;
            }
            // This requires a non-empty mantissa not itself part of a name. "2.5e-3" gives true (j
            // = -1); "x2e-3" gives false because 'x' precedes the digits, so there '-' is a minus.
            return j < opInt - 2 && (j < 0 || !isNameChar(str.charAt(j)));
        }
        
        /* 文字列の括弧の合致をみる */
        private int checkBrackets(String str) {
            int strLength = str.length();
            int bracket = 0;
            for (int i = 0; i < strLength; i++) {
                // Once the count goes negative, later '(' are not counted, so a ')' before its '('
                // cannot balance out and the result stays nonzero.
                if (str.charAt(i) == '(' && bracket >= 0) {
                    ++bracket;
                } else if (str.charAt(i) == ')') {
                    --bracket;
                }
            }
            return bracket;
        }
        
        /* 式の頭に0を置く．*/
        private String addZeroFirst(String str) {
            // An empty string is returned unchanged.
            if (str.length() > 0) {
                //式の頭に＋，または－を持つとき
                char head = str.charAt(0);
                // "-a" becomes "0-a", so a leading sign is parsed as a binary operator with 0 on
                // the left.
                if (head == '+' || head == '-') {
                    StringBuilder sb = new StringBuilder("0");
                    sb.append(str);
                    return sb.toString();
                }
            }
            return str;
        }
        
        /* 子要素をもつか */
        boolean hasChild() {
            if (nodeLeft == null && nodeRight == null) {
                return false;
            } else {
                return true;
            }
        }
        
        /* 演算子をもつか */
        boolean hasOperator() {
            if (nodeOperator != null) {
                return true;
            } else {
                return false;
            }
        }
        
        /* 親要素をもつか */
        boolean hasParent() {
            if (nodeParent != null) {
                return true;
            } else {
                return false;
            }
        }
        
        /* 左側の式を表すNodeを返す */
        Node getLeft() {
            return nodeLeft;
        }
        
        /* 右側の式を表すNodeを返す */
        Node getRight() {
            return nodeRight;
        }
        
        /**
         * 式の最低位に位置する演算子を返す
         */
        Operator getOperator() {
            return nodeOperator;
        }
        
        /* 親要素を返す */
        Node getParent() {
            return nodeParent;
        }
        
        /* この式の文字列を返す */
        String getString() {
            return nodeString;
        }
        
        /* 文字列に付属するいたずらな括弧を外す */
        String removeBrackets(String str) {
            String retString = str;
            // Strings of length 2 or less, such as "()", are left alone. The inner-balance check
            // keeps "(a)+(b)" intact, because its inner "a)+(b" counts -1.
            if (str.length() > 2 && retString.startsWith("(") && retString.endsWith(")")) {
                if (checkBrackets(str.substring(1, str.length() - 1)) == 0) {
                    retString = retString.substring(1, retString.length() - 1);
                }
            }
            // The reference differs only when a pair was stripped (substring of an inner range is
            // a new string). In that case it recurses, so "((a))" becomes "a".
            if(retString != str) {
                return removeBrackets(retString);
            } else {
                return retString;
            }
        }
        
        /* 文字列に含まれる空白文字だけとる */
        private String removeSpaces(String str) {
            // Only the ASCII space is removed; other whitespace stays in the string.
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c != ' ') {
                    buf.append(c);
                }
            }
            return buf.toString();
        }
    }
}
