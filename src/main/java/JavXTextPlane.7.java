import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.print.Printable;
import java.util.StringTokenizer;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements Printable
{
    Font font;

    public int fntHLine;

    Color [] screenColours;

    int defAttrbFGCol;

    public boolean macPlaf;

    protected String fs;

    private void paintObject(Graphics2D g2, ImageVector imgVector, int index)
        {          
            Stroke stroke;
            graphicObj grObj = (graphicObj)imgVector.elementAt(index);
            int type = grObj.getType();
            int fillPattern = grObj.getFillPattern();

            if (grObj.getPenStyle() > 1)
            {
                float [] dashPattern = new float[2];
                dashPattern[0] = 10; dashPattern[1] = 10;
                stroke = new BasicStroke(grObj.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 10);
            } else {
                stroke = new BasicStroke(grObj.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            }
            g2.setStroke(stroke);

            switch(type)
            {
               case 1: // bitmap
                    for (int i = 0; i < grObj.getDrawsRequired(); i++)
                    {
                        grObj.setCtr(i);              
                        g2.setColor(grObj.getPenColor());
                        g2.drawImage(grObj.getImage(), grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(),
                                            grObj.getSrcX(), grObj.getSrcY(), grObj.getSrcA(), grObj.getSrcB(), this);
                    }
                    break;

                case 2: // pixel set
                    if (grObj.getPenWidth() > 0)
                    {
                        Color actualColor = grObj.getPenColor();
                        if (macPlaf && (actualColor.equals(screenColours[7]) || actualColor.equals(screenColours[15])))
                        {
                            if (actualColor.equals(screenColours[7]))
                                g2.setColor(screenColours[15]);
                                                     
                        } else {
                            g2.setColor(actualColor);
                        }


                        grObj.resetInd();
                        for (int i = 0; i < grObj.getDrawsRequired(); i ++)
                            g2.drawLine(grObj.getXorY(), grObj.getXorY(),
                                            grObj.getXorY(), grObj.getXorY());
                        grObj.resetInd();
                    }
                    break;

                case 3: // box
                    {
                    switch (fillPattern)
                    {
                        case 0:
                            g2.setColor(grObj.getPenColor());
                            g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            break;

                        case 1:
                            {
                            Color paintColor = grObj.getFillColor();
                            
                            if (macPlaf && paintColor.equals(screenColours[15]))
                            {
                                g2.setColor(Color.lightGray);
                                g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                                int nLines = grObj.getB() / 4;
                                g2.setColor(screenColours[7]);
                                for (int iRow = 0, currentY = 0; iRow < nLines; iRow ++, currentY += 4)
                                    g2.fillRect(grObj.getX(), grObj.getY() + currentY, grObj.getA(), 3);

                            } else {
                                g2.setColor(paintColor);
                                g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }                        
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            }
                            break;

                        case 2:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX(), grObj.getY()+4, Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());

                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 3:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX()+4, grObj.getY(), Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 4:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                           grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getPenColor()));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX()+3, grObj.getY()+3, Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getB(), grObj.getFillColor(),
                                                grObj.getX()+3, grObj.getB()-3, Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 7:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getPenColor(),
                                           grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getFillColor()));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;                               
                    } // switch END    
                    }
                    break;

                case 4: // polygon
                {
                    switch (fillPattern)
                    {    
                        case 0:
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }
                            break;

                         case 1:
                            g2.setColor(grObj.getFillColor());
                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }
                            break;

                        case 2:
                            {
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 0, 4, Color.white, true));
                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }
                            }
                            break;

                        case 3:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 4, 0, Color.white, true));
                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }
                            break;
                            
                        case 4:
                            {
                            int [] pgonX = grObj.getArray1();
                            int highX = 0;
                            for (int i=0; i < pgonX.length; i++)
                                highX = Math.max(highX, pgonX[i]);

                            int lowX = highX + 1;
                            for (int i=0; i < pgonX.length; i++)
                                lowX = Math.min(lowX, pgonX[i]);

                            int [] pgonY = grObj.getArray2();
                            int highY = 0;
                            for (int i=0; i < pgonY.length; i++)
                                highY = Math.max(highY, pgonY[i]);

                            int lowY = highY + 1;
                            for (int i=0; i < pgonY.length; i++)
                                lowY = Math.min(lowY, pgonY[i]);

                            g2.setPaint(new GradientPaint(highX, highY, grObj.getFillColor(), lowX, lowY, grObj.getPenColor()));
                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }

                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 3, 3, Color.white, true));
                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(0, 1200, grObj.getFillColor(), 3, 1197, Color.white, true));
                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }
                            break;

                        case 7:
                            {
                            int [] pgonX = grObj.getArray1();
                            int highX = 0;
                            for (int i=0; i < pgonX.length; i++)
                                highX = Math.max(highX, pgonX[i]);

                            int lowX = highX + 1;
                            for (int i=0; i < pgonX.length; i++)
                                lowX = Math.min(lowX, pgonX[i]);

                            int [] pgonY = grObj.getArray2();
                            int highY = 0;
                            for (int i=0; i < pgonY.length; i++)
                                highY = Math.max(highY, pgonY[i]);

                            int lowY = highY + 1;
                            for (int i=0; i < pgonY.length; i++)
                                lowY = Math.min(lowY, pgonY[i]);


                            g2.setPaint(new GradientPaint(highX, highY, grObj.getPenColor(), lowX, lowY, grObj.getFillColor()));

                            g2.fillPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getArray1(), grObj.getArray2(), grObj.getOption());
                            }

                            }
                            break;
                    } // switch END    
                }
                break;

                case 5: // ellipse segment
                {
                    switch (fillPattern)
                    {
                        case 0:
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                         case 1:
                              g2.setColor(grObj.getFillColor());
                              g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                              if (grObj.getPenWidth() > 0)
                              {
                                  g2.setColor(grObj.getPenColor());
                                  g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                  g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                  g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                  grObj.resetInd();
                              }
                              break;

                        case 2:                
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 0, 4, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                        case 3:
                        	g2.setPaint(new GradientPaint(0.0f, 0.0f, grObj.getFillColor(), 4.0f, 0.0f, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;
                            
                        case 4:                
                            g2.setPaint(new GradientPaint(grObj.getX() + grObj.getA()/2, grObj.getY() + grObj.getB()/2, grObj.getFillColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getPenColor()));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 3, 3, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(0, 1200, grObj.getFillColor(), 3, 1197, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;
                            
                        case 7:                
                            g2.setPaint(new GradientPaint(grObj.getX() + grObj.getA()/2, grObj.getY() + grObj.getB()/2, grObj.getPenColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getFillColor()));                                           
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;                               
                    } // switch END
                }
                break;

                case 6: // oval
                {
                    switch (fillPattern)
                    {
                        case 0:
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                         case 1:
                              g2.setColor(grObj.getFillColor());                   
                              g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                              if (grObj.getPenWidth() > 0)
                              {
                                  g2.setColor(grObj.getPenColor());                          
                                  g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                              }
                              break;

                        case 2:                
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 0, 4, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());    
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 3:
                        	g2.setPaint(new GradientPaint(0.0f, 0.0f, grObj.getFillColor(), 4.0f, 0.0f, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;
                            
                        case 4:                
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getPenColor()));                                           
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 3, 3, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(0, 1200, grObj.getFillColor(), 3, 1197, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;
                            
                        case 7:                
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getPenColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getFillColor()));                                           
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                    } // switch END
                }
                break;

                case 7: // empty ellipse arc
                    if (grObj.getPenWidth() > 0)
                    {
                        g2.setColor(grObj.getPenColor());                          
                        g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                    }
                    break;

                case 8: // text
                {
                    Font fnt = Font.decode(grObj.getFntSpecs());          
                    String displayStr = grObj.getText();
                    int amPosition = displayStr.indexOf('&');
                    String option = grObj.getGoOption();
                    boolean wrapOn = grObj.getWrap();
                    FontMetrics fm = getFontMetrics(fnt);
                    
                    boolean amp = !(amPosition == -1);
                    if (amp)
                        amp = grObj.getAmp();

                    int x = grObj.getX(),y = grObj.getY(), a = grObj.getA(), b = grObj.getB();
               
                    float ang = grObj.getRotation();
                    int rotX = 0, rotY = 0, just = grObj.getJust();
                    
                    FontMetrics fmPlain = getFontMetrics(new Font(fs, Font.PLAIN, fnt.getSize()));
                    
                    if (ang != 0)
                    {
                        rotX = x; rotY = y;
                        g2.rotate(ang / 180 * Math.PI * -1, rotX, rotY);
                    }

                    g2.setFont(fnt);
                    if (!option.equals(""))
                    {
                        if (option.indexOf("F") != -1)
                        {
                            float [] dashPattern = new float[2];
                            dashPattern[0] = 2.0f; dashPattern[1] = 20.0f;
                            g2.setColor(Color.gray);
                            new BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, dashPattern, 5.0f);
                            if (a > 0 || b > 0)
                                g2.drawRect(x - 1, y - 1, a + 1, b + 1);
                            else
                                g2.drawRect(x - 1, y - 1, fm.stringWidth(displayStr) + 1,
                                                fm.getHeight()+ 1);
                            new BasicStroke(grObj.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                        }
                        
                        if (option.indexOf("S") != -1)
                        {
                            g2.setColor(grObj.getFillColor());
                       
                            if (a > 0 || b > 0)
                                g2.fillRect(x, y, a, b);
                            else       
                                g2.fillRect(x, y, fm.stringWidth(displayStr),
                                                fm.getHeight());
                        }
                    }
                    
                    g2.setColor(grObj.getPenColor());

                    if ((amPosition != -1) && amp && (amPosition < (displayStr.length() - 1)))
                    {
                        int amp2pos = displayStr.indexOf('&', amPosition + 1);   // find the next '&'
                        if (amp2pos != -1 && amp2pos != amPosition + 1)
                        {
                            String displayStr1 = displayStr.substring(0, amPosition);
                            String displayStr2 = displayStr.substring(amPosition + 1);
                            displayStr = displayStr1 + displayStr2;
                        } else
                            if (amPosition == 0)
                                displayStr = displayStr.substring(1);
                            else
                            {
                                String displayStr1 = displayStr.substring(0, amPosition);
                                String displayStr2 = displayStr.substring(amPosition + 1);
                                displayStr = displayStr1 + displayStr2;
                            }
                    }
                    
                    if (a <= 0 && b <= 0)
                    {
                        LineMetrics metrics = fmPlain.getLineMetrics(displayStr, g2);
                        
                        int allHeight = y + (int)metrics.getAscent() + 1;
                        int textWidth = fm.stringWidth(displayStr);
                        
                        if (just == 1 && textWidth > 0)
                            x -= textWidth / 2;
                        else    
                            if (just == 2)
                                x -= fm.stringWidth(displayStr);

                        g2.drawString(displayStr, x, allHeight);
                        
                        if (grObj.getUnderScore() || amp)
                        {
                            int x1,x2,y1;
                            g2.setStroke(new BasicStroke(metrics.getUnderlineThickness(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

                            if (amp)
                            {
                            	x1 = x + fm.stringWidth(displayStr.substring(0, amPosition));
                            	x2 = x1 + fm.charWidth(displayStr.charAt(Math.min(amPosition , displayStr.length()-1)));
                            } else
                            {
                                x1 = x;
                                x2 = x + fm.stringWidth(displayStr);
                            }

                            y1 = allHeight + (int)(metrics.getUnderlineOffset() + metrics.getUnderlineThickness());
                            
                            g2.drawLine(x1, y1, x2, y1);                  
                        }       
                    } else
                    {
                        g2.setFont(fnt);        
                        LineMetrics metrics = fmPlain.getLineMetrics(displayStr, g2);
                        g2.clipRect(x,y,a,b);

                        if (grObj.getWrap())
                        {        
                            int space = fm.charWidth(' ');
                            StringTokenizer strToken = new StringTokenizer(displayStr, " ");
                            int xPos = 0, yPos = y, leaveIt = 0, posCtr = 0;

                              if (just == 0)    
                            while (strToken.hasMoreTokens())
                            {
                                String wrdStr = strToken.nextToken();
                                int w = fm.stringWidth(wrdStr);
                                posCtr += wrdStr.length();

                                if (xPos + w > a)
                                {
                                    if (!(leaveIt == 0))
                                        yPos += fmPlain.getHeight();
                                    xPos = 0;
                                }

                                if (amp && amPosition < posCtr)
                                {                                        
                                    int amPos;
                                    
                                    if ( leaveIt == 0)
                                        amPos = amPosition;
                                    else
                                    {
                                        amPos = posCtr - amPosition;
                                        amp = false;
                                    }
                                        
                                    drawTextLine(g2, xPos, x, yPos, a, b, just, wrdStr, metrics, fm, wrapOn, grObj.getUnderScore(), amp, amPos);
                                } else
                                    drawTextLine(g2, xPos, x, yPos, a, b, just, wrdStr, metrics, fm, wrapOn, grObj.getUnderScore(), amp, 0);  

                                xPos += w + space;
                                if (leaveIt == 0)
                                    leaveIt = 1;
                            }  
                            else
                            {
                                int nElements = strToken.countTokens();
                                
                                String [] strArray = new String[nElements];
                                
                                for (int eLoop = 0; eLoop < nElements; eLoop ++)
                                    strArray[eLoop] = strToken.nextToken();
                                    
                                StringBuffer sbf = new StringBuffer();
                                yPos -= fmPlain.getHeight();
                                int element = 0;
                                    
                                while (element < nElements)
                                {
                                    int paxWidth = a;            
                                    int margin = space;
                                    int wordWidth = 0;
                                    String wrdStr = "";
                                    boolean printIt = true;
                                    
                                    sbf.delete(0,sbf.length());

                                    for (;element < nElements;)
                                    {
                                        wrdStr = strArray[element] + " ";
                                        wordWidth = fm.stringWidth(wrdStr);
                                        if ((paxWidth - wordWidth) < 0)
                                            break;

                                        paxWidth -= wordWidth;
                                        sbf.append(wrdStr);

                                        printIt = false;

                                        element++;
                                    } // for (;;element ++) END
                                    // a single word wider than the line is still printed on its own
                                    if (printIt == true)
                                    {
                                        sbf.append(wrdStr);
                                        paxWidth -= wordWidth;
                                        element++;    
                                    }
                                    sbf.deleteCharAt(sbf.length()-1);
                                    int xStart = margin + paxWidth;
                                    yPos += fmPlain.getHeight();
                                    drawTextLine(g2, xStart, x, yPos, a, b, just, sbf.toString(), metrics, fm, wrapOn, grObj.getUnderScore(), false, 0);
                                } // while (element < nElements) END
                            } // if (just == 0) ELSE END    
                        } else
                            drawTextLine(g2, 0, x, y, a, b, just, displayStr, metrics, fm, wrapOn, grObj.getUnderScore(), amp, amPosition);

                        g2.setClip(null);                        
                    }
                              
                    if (ang != 0)
                    {
                        g2.rotate(ang / 180 * Math.PI, rotX, rotY);
                    }                    
                }    
                break;

                case 9: // group box
                {
                    int depth = (int)grObj.getPenWidth();
                    boolean amp = grObj.getAmp();
                    if (depth > 0)
                    {         
                        g2.setColor(Color.lightGray);
                        for (int i=0; i < depth; i++)
                            g2.draw3DRect(grObj.getX() + i, grObj.getY() + i, grObj.getA() + depth - i*2, grObj.getB() + depth - i*2, grObj.getUnderScore());
                    } else
                    {
                        depth = 2;
                        g2.setColor(Color.darkGray);
                        g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                        g2.setColor(Color.white);
                        g2.drawRect(grObj.getX() + 1, grObj.getY() + 1, grObj.getA(), grObj.getB());
                    }
                    
                    String dispStr = grObj.getText();
                    if (!dispStr.equals(""))
                    {
                        Font fnt = Font.decode(grObj.getFntSpecs());
                        FontMetrics fm = getFontMetrics(fnt);
                        g2.setFont(fnt);
                        
                        if (!macPlaf)
                            g2.setColor(grObj.getPenColor());
                        else
                            g2.setColor(Color.white);

                        g2.fillRect(grObj.getX() + depth,grObj.getY() - fntHLine / 2, fm.stringWidth(grObj.getText()), fntHLine);
                        g2.setColor(screenColours[defAttrbFGCol]);
                        int position = dispStr.indexOf('&');

                        int allHeight;                        
                        if (ConnectionControl.pvx_frms)
                            allHeight = grObj.getY() + fntHLine / 3;
                        else    
                            allHeight = grObj.getY() + fm.getAscent() - fm.getLeading();
                        
                        if (position != -1 && amp && position < dispStr.length() - 1)
                        {
                            int x1, x2;                                 
                        
                            if (dispStr.length() > position && dispStr.charAt(position+1) == '&')
                                x1 = fm.stringWidth(dispStr.substring(0, position+1)) + grObj.getX() + depth;
                            else    
                                x1 = fm.stringWidth(dispStr.substring(0, position)) + grObj.getX() + depth;
                            x2 = x1 + fm.charWidth(dispStr.charAt(position+1));
                            
                            if (position == 0)
                                dispStr = dispStr.substring(1);
                            else
                            {
                                String displayStr1 = dispStr.substring(0, position);
                                String displayStr2 = dispStr.substring(position + 1);
                                dispStr = displayStr1 + displayStr2;
                            }

                            g2.drawLine(x1, allHeight, x2, allHeight);
                        }
                        g2.drawString(dispStr, grObj.getX() + depth, allHeight);
                    }
                }
                break;          

                default:    
                    break;
            } // main switch END        
          }
}
