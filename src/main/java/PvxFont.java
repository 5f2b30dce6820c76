/**
 * Holds text font settings: justification, two flags, spec and option strings, and a rotation. The
 * default constructor sets only fntOpt to empty; reset returns every field to zero, false or the
 * empty string.
 */
public class PvxFont {
    String fntOpt;
    boolean imAmpl;
    boolean wrapFontedTxt;
    String fntSpecs;
    int justifi=0;
    float rotation;

    public PvxFont(){
      fntOpt="";
    }

    public PvxFont(int justifi, boolean iaf, String specs, String opt,boolean wrapTxt,float rotation){
       imAmpl=iaf;
       fntSpecs=specs;
       this.justifi=justifi;
       fntOpt=opt;
       this.wrapFontedTxt=wrapTxt;
       this.rotation=rotation;
    }

    public void reset(){
       imAmpl=false;
       fntSpecs="";
       justifi=0;
       fntOpt="";
       wrapFontedTxt=false;
       rotation=0F;
    }

}
