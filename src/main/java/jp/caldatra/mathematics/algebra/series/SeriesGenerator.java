/*
 * Yields a series one element per next call and can be restarted from its start or from a given
 * element.
 */
package jp.caldatra.mathematics.algebra.series;

public interface SeriesGenerator
{
    public Object next();
    public void reset();
    public boolean resetBy(Object obj);
    public int getCount();
}
