/*
 * Shows one image scaled down to fit a fixed box and centred in it. setImage loads the picture and
 * works out a shrink factor for each axis. It keeps the smaller factor so the proportions hold,
 * scales the image, and stores the offsets that centre it; paintComponent then draws it at those
 * offsets. Images smaller than the box are not enlarged.
 */
package jp.garsaza.sbml.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class ImagePanel extends JPanel
{
    private Image image;
    private int drawStartX, drawStartY;

    /**
     * Box size in pixels. The setters below only store a new size, which takes effect at the next
     * setImage call.
     */
    private int IMAGE_SIZE_X;
    private int IMAGE_SIZE_Y;
 

    public ImagePanel(int image_size_x, int image_size_y)
    {
        this.IMAGE_SIZE_X = image_size_x;
        this.IMAGE_SIZE_Y = image_size_y;

    }
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // Draw Image
        update(g2);
    }


    /**
     * This method draws an image at the specified position.
     *
     * @param g 
     */
    public void update(Graphics2D g)
    {
        if (image != null)
        {
            g.drawImage(image, drawStartX, drawStartY, this);
        }
    }
    public void setImage(String imagePath)
    {       
        
      // Null, empty and this one named file are loaded by path through ImageIcon; any other name
      // is read from the icons folder through IconUtil.
      if((imagePath == null)||imagePath.equals("")||imagePath.equals("NonPredefinedFunction.png"))
      {

	  image = new ImageIcon(imagePath).getImage();
      }
      else
      {
     
	  image = IconUtil.getIcon(imagePath).getImage();  
	 
      }
	  
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        
        double scale=1.0, widthScale = 1.0, heightScale = 1.0;
        java.math.BigDecimal sum = new java.math.BigDecimal("0.00");
        
        
         // This is integer division, so the quotient is below 1 only when the image is wider than
         // the box. For example, a box of 100 and a width of 400 give 0, and widthScale becomes
         // 100/400 = 0.250, rounded half-down to three places.
         if(IMAGE_SIZE_X/ width < 1.0)
        {
        	java.math.BigDecimal cents = new  java.math.BigDecimal(IMAGE_SIZE_X);
            java.math.BigDecimal dwidth = new java.math.BigDecimal(width);
            
            sum = sum.add(cents.divide(dwidth,3, java.math.BigDecimal.ROUND_HALF_DOWN));
       
            widthScale = sum.doubleValue();    	

        }
        
        if(IMAGE_SIZE_Y/ height < 1.0)
        {
        	
        	sum = new java.math.BigDecimal("0.00");
        	java.math.BigDecimal cents = new  java.math.BigDecimal(IMAGE_SIZE_Y);
            java.math.BigDecimal dheight = new java.math.BigDecimal(height);
            
            sum = sum.add(cents.divide(dheight,3, java.math.BigDecimal.ROUND_HALF_DOWN));
       
            heightScale = sum.doubleValue();
        }
        
        
        // The smaller factor is used for both axes: widthScale 0.25 and heightScale 0.5 give 0.25,
        // so the image keeps its proportions.
        if (widthScale >= heightScale)
        {
        	scale = heightScale;
        }
        else
        {
        	scale = widthScale;
        }

        width  = (int)(width  * scale);
        height = (int)(height  * scale);
        
        
        // scaling
        image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        // The offsets centre the scaled image: a 100-wide box holding an 80-wide image starts
        // drawing at x = 10.
        drawStartX = (int)((IMAGE_SIZE_X - width) / 2);
        drawStartY = (int)((IMAGE_SIZE_Y - height) / 2);
    }

	public int getIMAGE_SIZE_X() {
		return this.IMAGE_SIZE_X;
	}

	public void setIMAGE_SIZE_X(int image_size_x) {
		this.IMAGE_SIZE_X = image_size_x;
	}

	public int getIMAGE_SIZE_Y() {
		return this.IMAGE_SIZE_Y;
	}

	public void setIMAGE_SIZE_Y(int image_size_y) {
		this.IMAGE_SIZE_Y = image_size_y;
	}


}
