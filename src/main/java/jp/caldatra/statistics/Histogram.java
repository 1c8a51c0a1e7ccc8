/*
 * Counts how often each object is added, keeping insertion order in two parallel lists: the
 * distinct objects and their counts at the same index. add finds an object's slot by reference
 * identity, not equals, so two equal but separate objects get separate counts. getMode walks both
 * lists together and returns every object tied for the highest count.
 */
package jp.caldatra.statistics;

import java.util.ArrayList;
import java.util.ListIterator;

// noncumulative frequency histogram   count up integral
public class Histogram {
  /**
   * Index i here and index i in frequency always describe the same object, because add appends to
   * both lists together and never removes.
   */
  private ArrayList elements = new ArrayList();
  private ArrayList frequency = new ArrayList();
  private final int NONEXIST = -1;

  public void add(Object obj) {
    // For a new object, index is NONEXIST and both lists grow by one; otherwise only the count at
    // that index goes up.
    int index = judgeExistence(obj); // if NONEXIST or exist index

    if (index == NONEXIST) {
      elements.add(obj);
      frequency.add(new Integer(1));

    } else {
      int freq = ((Integer)frequency.get(index)).intValue();

      frequency.set(index, new Integer(freq + 1));  // update frequency
    }
  }

  public Object[] getMode() {
    ArrayList mode = new ArrayList();

    // Starting at Integer.MIN_VALUE makes the first count always become the maximum; an empty
    // histogram skips the loop and returns an empty array.
    int                maxfreq = Integer.MIN_VALUE;
    ListIterator freqIterator = frequency.listIterator(0);
    ListIterator elemIterator = elements.listIterator(0);

    while (freqIterator.hasNext()) {
      int    freq = ((Integer)freqIterator.next()).intValue();
      Object element = elemIterator.next();

      if (freq > maxfreq) {
        maxfreq = freq;
        // A strictly higher count discards earlier ties, so counts 2, 3, 3 give a mode of the
        // second and third objects.
        mode.clear();
        mode.add(element);

      } else if (freq == maxfreq) {
        mode.add(element);
      }
    }
    return mode.toArray();
  }

  protected int judgeExistence(Object obj) {
    boolean          existance = false;
    ListIterator     iterator = elements.listIterator(0);
    Object           element;

    while (iterator.hasNext()) {
      element = iterator.next();

      // Identity comparison: a second new String("a") is not matched to an earlier "a".
      if (element == obj) {
        existance = true;
        break;
      }
    }

    if (existance) {
      // After next() returned the match, previousIndex() is that match's position in elements.
      return iterator.previousIndex();
    }
    return NONEXIST;
  }

  public Object[] getElements() {
    return elements.toArray();
  }

  public int[] getFrequency() {
    int[] freq = new int[frequency.size()];
    ListIterator iterator = frequency.listIterator(0);

    while (iterator.hasNext()) {
      int index = iterator.nextIndex();

      freq[index] = ((Integer)iterator.next()).intValue();
    }
    return freq;
  }
}
