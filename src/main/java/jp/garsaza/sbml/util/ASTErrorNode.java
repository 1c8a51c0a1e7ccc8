/*
 * Records the kind and text of an expression node that made formula evaluation fail. A kind
 * outside 0 to AST_MAX-1 becomes AST_UNKNOWN and a null text becomes "UNKNOWN", so both getters
 * always return a usable value.
 */
package jp.garsaza.sbml.util;

//数式評価における「エラーを起こしたオブジェクト」を保持するクラス
public class ASTErrorNode
  {
   //エラーを起こしたASTNodeの種類
   public static final int AST_UNKNOWN=0;
   public static final int AST_UNDEFINED_ID=1;
   public static final int AST_LAMBDA=2;
   public static final int AST_MAX=3; //エラーの種類数
   private int ASTNodeType; //わからなければUNKNOWN

   private String ASTNodeStr; //文字列表現

   ASTErrorNode(int ast_node_type,String ast_node_str)
   {
    if( 0<=ast_node_type && ast_node_type < AST_MAX )
      ASTNodeType=ast_node_type;
    else
      ASTNodeType=AST_UNKNOWN; //引数の値は異常

    if( ast_node_str != null )
      ASTNodeStr=ast_node_str;
    else
      ASTNodeStr="UNKNOWN"; //異常値
   }

   public int getASTNodeType()
   {
    return ASTNodeType;
   }

   public String getASTNodeStr()
   {
    return ASTNodeStr;
   }
  }
