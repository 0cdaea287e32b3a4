/*
 * Holds a placement choice as one index into a 3x3 grid of horizontal and vertical offsets, with a
 * tenth value, 9, meaning none. computeOrigin uses that index to snap a w-by-h box to an edge,
 * corner or centre of a width-by-height area, or keeps the given x,y when the index is 9.
 * parseValue reads either the "v2:n" form written by serialize or an older "h,v" pair. showPicker
 * lets the user pick an index from a dialog, then updates an optional label and notifies the
 * listener. When built without the none option, any result of 9 is replaced by defaultGravity.
 */
package app.shape;

import android.content.Context;
import android.graphics.PointF;
import android.widget.TextView;

import java.util.ArrayList;

import lib.widget.OptionDialog;
import logging.Logger;
import util.DisplayUtils;

public final  class Gravity{
    //columns of gravityTable: horizontal label id, vertical label id, horizontal offset, vertical offset
    private static final int[][] gravityTable={
            {109,112,-1,-1},
            {110,112,0,-1},
            {111,112,1,-1},
            {109,113,-1,0},
            {110,113,0,0},
            {111,113,1,0},
            {109,114,-1,1},
            {110,114,0,1},
            {111,114,1,1}
            ,{0,0,0,0}
    };
    /**
     * Decides whether 9 may be stored and whether the picker lists it.
     */
    private boolean hasNoneOption;
    private Listener listener;
    /**
     * Starts at 9, or at 4 (centre) when the none option is disallowed.
     */
    private int gravity=9;
    public Gravity(boolean allowNoneOption){
        hasNoneOption=allowNoneOption;
        if(!allowNoneOption) gravity=4;
    }
    /**
     * Fallback used by parseValue and setFromOffsets when 9 is not allowed; only copyFrom changes
     * it.
     */
    private int defaultGravity=4;

    //returns x,y offsets
    public PointF computeOrigin(int width,int height,float x,float y,float w,float h){
        if(gravity!=9){
            int gx=getHorizontalGravity(), gy=getVerticalGravity();

            if(gx<0) x=0;
            else if(gx>0){
                x=width-w;
            }
            else x=(width-w)/2f;

            if(gy<0) y=0;
            else if(gy>0){
                y=height-h;
            }
            else y=(height-h)/2f;

        }
        return new PointF(x,y);
    }
    /**
     * Copies the value and the option flags but not the listener.
     */
    public void copyFrom(Gravity gravity0){
        this.gravity=gravity0.gravity;
        this.defaultGravity=gravity0.defaultGravity;
        this.hasNoneOption=gravity0.hasNoneOption;
    }
    public int getHorizontalGravity(){
        // For 9 this returns 0, the same as centre, so computeOrigin tests for 9 before reading
        // the offsets.
        return gravityTable[gravity][2];
    }
    public int getVerticalGravity(){
        return gravityTable[gravity][3];
    }
    public static String getLabelFor(Context context,int g){
        // Indices outside 0-9 give an empty string; the other rows join the horizontal and
        // vertical labels with " - ".
        return (g>=0 && g<=9)?((gravityTable[g][0]==0)?DisplayUtils.getString(context,116):(DisplayUtils.getString(context,gravityTable[g][0])+" - "+DisplayUtils.getString(context,gravityTable[g][1]))):"";
    }
    public String getLabel(Context context){
        return getLabelFor(context,gravity);
    }
    /**
     * v must not be null, because startsWith is called outside the try blocks.
     */
    public void parseValue(String v){
        int g=9;
        if(v.startsWith("v2:")){
            try{
                g=Integer.parseInt(v.substring(3));

            }catch(Exception e){
                // After logging, g is still 9, so an unreadable number means none.
                Logger.logError(e);
            }
            if(g<0||g>9) g=9;
        }else{
            try{
                String[] gg=v.split(",");
                // In the legacy pair, h 0 selects the -1 column, h 2 the +1 column and any other h
                // the centre. v 3 selects the -1 row, v 5 the +1 row and any other v the middle.
                // For example, "2,5" gives 8 and "1,4" gives 4.
                if(gg.length<2) g=9;
                else {
                    int h=Integer.parseInt(gg[0]);
                    int v0=Integer.parseInt(gg[1]);
                    if(h==0){
                        if(v0==3) g=0;
                        else{
                            if(v0==5) g=6;
                            else g=3;
                        }
                    }else if (h==2){
                        if(v0==3) g=2;
                        else{
                            if(v0==5) g=8;
                            else g=5;
                        }
                    }else{
                        if(v0==3) g=1;
                        else{
                            if(v0==5) g=7;
                            else g=4;
                        }
                    }
                }

            }catch(Exception e){
                // A non-numeric part in the pair also falls back to none.
                g=9;
            }

        }
        gravity=g;
        if(!hasNoneOption && gravity==9) gravity=defaultGravity;
    }
    public String serialize(){
        // Always writes the v2 form, which parseValue reads straight back.
        return "v2:"+gravity;
    }
    /**
     * Only the signs count. For example, (-5, 12) becomes (-1, 1), which matches row 6. Each sign
     * pair matches one of rows 0-8 before row 9 is reached.
     */
    public void setFromOffsets(int posX,int posY){
        int px,py;
        if(posX<0) px=-1;
        else if(posX>0) px=1;
        else px=0;
        if(posY<0) py=-1;
        else if(posY>0) py=1;
        else py=0;

        gravity=9;
        for(int i=0;i<gravityTable.length;i++){
            if(gravityTable[i][2]==px && gravityTable[i][3]==py){
                gravity=i;
                break;
            }
        }
        if(!hasNoneOption && gravity==9) gravity=defaultGravity;

    }

    /**
     * Lets the user pick the gravity from a list; label (null for none) shows the new choice,
     * and the listener is told.
     */
    public void showPicker(final Context context,String title,final TextView label){
        OptionDialog optionDialog=new OptionDialog(context);
        optionDialog.setTitle(title);
        optionDialog.addButton(1,DisplayUtils.getString(context,51));
        ArrayList<OptionDialog.OptionItem> osl=new ArrayList<>();
        // Builds items 0..9 (ten) with the none option, or 0..8 (nine) without it, so each item's
        // position equals its gravity value.
        int showItems=hasNoneOption?9:8;
        for(int i=0;i<=showItems;i++) {
            osl.add(new OptionDialog.OptionItem(getLabelFor(context,i)));
        }
        // Preselects the current value, which the item order makes a valid list position.
        optionDialog.setItems(osl,gravity);
        optionDialog.setOnItemSelectedListener(new OptionDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(OptionDialog optionDialog, int j) {
                optionDialog.dismiss();
                // j is stored directly, without the none-option fallback, because only allowed
                // items were listed.
                setGravityValue(Gravity.this,j);
                if(label!=null) label.setText(getLabel(context));
                // The listener is optional, hence the null check.
                if(getCallback(Gravity.this)!=null) getCallback(Gravity.this).changed();
            }
        });

        optionDialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int button) {
                // Button 1 only closes the dialog and leaves the value as it was.
                dialog.dismiss();

            }
        });
        optionDialog.show();
    }

    static Listener getCallback(Gravity g){ return g.listener;

    }

    /**
     * The listener told after a choice in the picker; null for none.
     */
    public void setListener(Listener listener){ this.listener=listener; }

    /**
     * Writes the raw value with no range check, so callers must pass 0-9.
     */
    static void setGravityValue(Gravity gr,int v){ gr.gravity=v; }

    public interface Listener{
        void changed();
    }
}
