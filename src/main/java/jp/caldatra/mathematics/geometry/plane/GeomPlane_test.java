/*
 * Interactive console check of RingShape.overlappingAreaWith. Each round reads two circles, each
 * as a center line "x y" followed by a radius line, and prints the area they share. A line of 0
 * starts a round and any other integer ends the program.
 */
package jp.caldatra.mathematics.geometry.plane;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import jp.caldatra.util.DebugPrinter;

public class GeomPlane_test
{
    public static void main(String args[]) throws Exception
    {
        // set up streams to piepline DebugPrinter
        DebugPrinter.setStreams("cf");
        DebugPrinter.setLevel(2);

		BufferedReader console =
			new BufferedReader(new InputStreamReader(System.in));
        int continueflag = 0;
        double[] cord;
        double r;
        System.out.println("Continue: 0, Exit: the others");
        // A non-numeric line, or end of input, makes parseInt throw, and main passes the exception
        // on.
        while (Integer.parseInt(console.readLine()) == continueflag) {

        System.out.println("1st Circle");
        System.out.println("center point: x y");
        String cordStr = console.readLine();
        // Only the first two tokens are read; with fewer than two, nextToken throws
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer(cordStr);
        cord = new double[] { 0, 0 };
        for (int i = 0; i < 2; i++)
            cord[i] = Double.parseDouble(st.nextToken());
        System.out.println("radius: ");
        r = Double.parseDouble(console.readLine());
        RingShape rs1 = new RingShape(cord[0], cord[1], r);

        System.out.println("2nd Circle");
        System.out.println("center point: x y");
        cordStr = console.readLine();
        st = new StringTokenizer(cordStr);
        cord = new double[] { 0, 0 };
        for (int i = 0; i < 2; i++)
            cord[i] = Double.parseDouble(st.nextToken());
        System.out.println("radius: ");
        r = Double.parseDouble(console.readLine());
        RingShape rs2 = new RingShape(cord[0], cord[1], r);

        // E.g. centers (0,0) and (1,0), each with radius 1, give about 1.228.
        double area = rs1.overlappingAreaWith(rs2);
        System.out.println("Overlapping area = " + area + "\n");
        System.out.println("Continue: 0, Exit: the others");
        }
    }
}
