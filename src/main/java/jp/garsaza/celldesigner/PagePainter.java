/*
 * Prints a single page: the structure set by setStructure is scaled uniformly to fit the printable
 * area inside a 30-point margin, painted on white and clipped to its own size. setStructure must
 * be called before print, because print reads both stored fields.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import jp.caldatra.graphics.draw.GStructure;

public class PagePainter implements Printable {

    private GStructure m_gStructure;
    private Dimension  m_dim;

    public void setStructure( GStructure gStructure, Dimension dim ) {
        m_gStructure = gStructure;
        m_dim = dim;
    }

    public int print( Graphics gr, PageFormat fmt, int pageIndex ) {

        int pagenum = 0;

        // Only page index 0 exists, so the print system stops asking after the first page.
        if (pageIndex >= 1)
            return Printable.NO_SUCH_PAGE;

        Graphics2D g2d = (Graphics2D) gr;

        if (Preference.antialias == true)
            g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        double offx = 30.0, offy = 30.0;
        double fmt_x1 = fmt.getImageableX( );
        double fmt_y1 = fmt.getImageableY( );

        // The origin moves to the printable area's corner plus the margin, so drawing at (0,0)
        // starts inside the margin.
        g2d.translate( offx + fmt_x1, offy + fmt_y1 );

        double fmt_w1 = fmt.getWidth( );
        double fmt_h1 = fmt.getHeight( );
        fmt_w1 = fmt.getImageableWidth( );
        fmt_h1 = fmt.getImageableHeight( );
        double scale = 0.0, scale_x = 0.0, scale_y = 0.0;

        // The smaller of the two ratios keeps the aspect ratio and fits both sides. For example,
        // an area of 595.2 by 841.8 and a structure of 1000 by 800 give 0.5352 and 0.97725, so
        // 0.5352 is used and the width prints at 535.2 points.
        scale_x = (fmt_w1 - offx * 2) / m_dim.width;
        scale_y = (fmt_h1 - offy * 2) / m_dim.height;
        scale = scale_x;
        if (scale_y < scale_x)
            scale = scale_y;

        AffineTransform aft01 = g2d.getTransform( );
        AffineTransform aft02 = AffineTransform.getScaleInstance( scale, scale );
        // The scale is concatenated onto the current transform so that the earlier translation is
        // kept.
        aft01.concatenate( aft02 );
        g2d.setTransform( aft01 );

        // The clip is set after the translation and scale, so it covers the structure as drawn.
        g2d.setClip( 0, 0, m_dim.width, m_dim.height );

        // The white fill covers the structure's whole area before drawing, so nothing behind it
        // shows through.
        g2d.setColor( Color.white );
        g2d.fillRect( 0, 0, m_dim.width, m_dim.height );

        m_gStructure.draw( g2d );

        pagenum = Printable.PAGE_EXISTS;

        return pagenum;
    }
}
