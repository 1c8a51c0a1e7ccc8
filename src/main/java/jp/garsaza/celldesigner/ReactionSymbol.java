package jp.garsaza.celldesigner;
public interface ReactionSymbol {
	public int sourceSize();
	public int destinationSize();
	public void setReversible(boolean b);
	public boolean isReversible();
}
