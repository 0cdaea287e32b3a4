/*
 * Draws a regular polygon into a bounds rectangle. The outline is optionally star-like, with each
 * edge midpoint pulled toward the centre, and its corners are optionally rounded with quadratic
 * curves. drawPolygon first places the points in a unit square centred at (0.5, 0.5), then emits
 * lines or curves into the Path, then maps the outer vertices' bounding box onto the bounds
 * through fitMatrix. The sides, concave length, roundness and round mode persist through a
 * PreferenceStore under matching keys. The setters clamp each value, and loadState goes through
 * them.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PolygonShape extends BoundedShape {
    public PolygonShape(Context context) {
        super(context);
    }

    /**
     * The setters keep sides at 3-24, concaveLength at 0-95, roundness at 0-100 and roundMode at
     * 0, 1 or 2.
     */
    private int sides = 5;
    private int concaveLength = 0;
    private int roundness = 0;
    private int roundMode = 0;


    /**
     * Point buffers are kept between draws and reallocated only when the point count changes.
     */
    private float[] pointsX=null,pointsY=null;
    private final Matrix fitMatrix=new Matrix();
    private void drawPolygon(Path path,RectF r,int sides,int concaveL,int round){

        // Scale applied to each edge midpoint's distance from the centre. For example, concaveL 30
        // gives 0.7, which leaves the midpoint at 70% of its distance.
        float p=(100 - (float) concaveL) /100f;

        // The first vertex sits at angle -π/2, at the top (0.5, 0), and the following vertices
        // proceed by increasing angle.
        float prevX = 0.5f + (float) (0.5f * Math.cos((float) (-Math.PI / 2.0)));
        float prevY = 0.5f + (float) (0.5f * Math.sin((float) (-Math.PI / 2.0)));

        boolean concave = concaveL > 0;

        // In concave mode, vertices and pulled-in midpoints alternate, so even indices are outer
        // vertices and odd indices are inner points. For example, 5 sides give 10 points.
        int pointCount=concave?sides*2:sides;


        float minX = 0f, maxX = 0f, minY = 0f, maxY = 0f;
        if(this.pointsX==null || this.pointsX.length!=pointCount){
            this.pointsX=new float[pointCount];
            this.pointsY=new float[pointCount];
        }
        int idx=0;
        for (int i = 0; i < sides;i++) {
            // Iteration i computes vertex i+1 but stores vertex i. On the last iteration, (x, y)
            // wraps back to the first vertex and serves only for the final midpoint.
            float x = 0.5f + (float) (0.5f * Math.cos(2.0 * Math.PI * (i + 1) / sides - (float) (Math.PI / 2.0)));
            float y = 0.5f + (float) (0.5f * Math.sin(2.0 * Math.PI * (i + 1) / sides - (float) (Math.PI / 2.0)));

            // the current vertex is (prevX, prevY); (x, y) is the next one
            if (i == 0) {
                // The bounding box is built from outer vertices only, since the pulled-in
                // midpoints lie within them.
                minX = maxX = prevX;
                minY = maxY = prevY;
                this.pointsX[idx]=prevX;
                this.pointsY[idx]=prevY;
                idx++;
            } else {
                this.pointsX[idx]=prevX;
                this.pointsY[idx]=prevY;
                idx++;
                if (prevX < minX) minX = prevX;
                else if (prevX > maxX) maxX = prevX;
                if (prevY < minY) minY = prevY;
                else if (prevY > maxY) maxY = prevY;
            }

            if(concave){
                // midpoint of the edge, pulled toward the center
                float mx = (x + prevX) / 2f;
                float my = (y + prevY) / 2f;

                float px = 0.5f + ((mx - 0.5f) * p);
                float py = 0.5f + ((my - 0.5f) * p);

                this.pointsX[idx]=px;
                this.pointsY[idx]=py;
                idx++;
            }
            prevX = x;prevY = y;

        }


        if(round==0){
            for (int i = 0; i < pointCount;i++) {
                if(i==0) path.moveTo(this.pointsX[i],this.pointsY[i]);
                else path.lineTo(this.pointsX[i],this.pointsY[i]);
            }
        }else{
            // For example, round 50 gives 0.5, which becomes 0.25 for a plain polygon.
            float roundFraction=(((float)round)/100f);
            if(!concave) roundFraction/=2f;
            // Mode 0 rounds every corner. Mode 1 rounds only odd-index (inner) points and mode 2
            // only even-index (outer) vertices. The modes apply only in concave mode.
            boolean evenRound=roundMode==2 || roundMode==0;
            boolean oddRound=roundMode==1 || roundMode==0;

            for (int i = 0; i < pointCount;i++) {
                // Neighbour indices wrap, so corner 0 uses the last point as its previous
                // neighbour.
                int prevIdx=i-1; if(prevIdx<0) prevIdx+=pointCount;
                int nextIdx=i+1; if(nextIdx>=pointCount) nextIdx-=pointCount;
                float x1=this.pointsX[i];
                float y1=this.pointsY[i];
                float x2=this.pointsX[prevIdx];
                float y2=this.pointsY[prevIdx];
                float x3=this.pointsX[nextIdx];
                float y3=this.pointsY[nextIdx];

                // Midpoints of the two edges that meet at this corner.
                float xl=(x1+x2) / 2f;
                float yl=( y1+ y2) / 2f;
                float xr=(x1+x3) / 2f;
                float yr=( y1+ y3) / 2f;

                // rounding applied to this corner only
                float cornerRound=roundFraction;
                if(concave){
                    if(!oddRound && i%2!=0) cornerRound=0f;
                    else if(!evenRound && i%2==0) cornerRound=0f;
                }


                // Moves from the corner toward the previous midpoint by cornerRound. For example,
                // x1 0, xl 0.4 and cornerRound 0.25 give 0.1. A cornerRound of 0 leaves the point
                // on the corner itself, so the corner stays sharp.
                float x2dash = (xl - x1) * cornerRound + x1;
                float y2dash = (yl - y1) * cornerRound + y1;

                float x4dash = (xr - x1) * cornerRound + x1;
                float y4dash = (yr - y1) * cornerRound + y1;

                if(i==0) path.moveTo(x2dash,y2dash);
                else path.lineTo(x2dash,y2dash);
                // The curve uses the corner as its control point and ends on the next edge at the
                // same fraction.
                if(cornerRound!=0f)
                    path.quadTo(x1,y1,x4dash,y4dash);
            }

        }

        // Closing joins the last curve end back to the first moveTo point.
        path.close();

        // fit the unit-space polygon into the bounds
        fitMatrix.reset();
        float W=(maxX-minX);
        float H=(maxY-minY);
        // Scaling is non-uniform, so the shape stretches to fill the bounds. For example, a
        // pentagon's unit box is about 0.951 by 0.905, so 100x100 bounds give sx ≈ 105.1 and sy ≈
        // 110.5.
        float sx=r.width()/W;
        float sy=r.height()/H;

        float cx=r.centerX();
        float cy=r.centerY();
        // The translate first moves the box centre onto the bounds centre. The scale then pivots
        // on that centre, so the centre stays fixed.
        fitMatrix.postTranslate(cx-(minX + maxX) / 2f,cy-(minY + maxY) / 2f);
        fitMatrix.postScale(sx,sy,cx,cy);
        path.transform(fitMatrix);
    }



    @Override
    public String getShapeType() {
        return "Polygon";
    }

    @Override
    protected void addFullPath(Path path, RectF bounds) {
        // Draws a plain pentagon regardless of the stored settings.
        drawPolygon(path,bounds,5,0,0);
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        drawPolygon(path,bounds,sides,concaveLength,roundness);
    }

    // returns true when the stored values differ from the current ones
    @Override
    protected boolean isStateChangedFrom(PreferenceStore prefs) {
        // Each stored value defaults to the current one, so a missing key counts as unchanged.
        return super.isStateChangedFrom(prefs) || sides != prefs.getInt("numberOfSides", sides) || concaveLength != prefs.getInt("concaveLength", concaveLength) || roundness != prefs.getInt("round",roundness) || roundMode != prefs.getInt("roundMode",roundMode);
    }

    @Override
    public float getBaseCornerRadius() {
        return 1f;
    }
    @Override
    protected void loadState(PreferenceStore prefs) {
        super.loadState(prefs);
        // The loaded values pass through the setters and are clamped.
        setSides(prefs.getInt("numberOfSides", sides));
        setConcaveLength(prefs.getInt("concaveLength", concaveLength));
        setRoundness(prefs.getInt("round",roundness));
        setRoundMode(prefs.getInt("roundMode",roundMode));
    }
    @Override
    protected void writeState(PreferenceStore prefs) {
        super.writeState(prefs);
        prefs.putInt("numberOfSides", sides);
        prefs.putInt("concaveLength", concaveLength);
        prefs.putInt("round", roundness);
        prefs.putInt("roundMode",roundMode);
    }

    public int getConcaveLength(){
        return this.concaveLength;
    }
    @Override
    public EditableItem newInstance(Context context){
        PolygonShape poly=new PolygonShape(context);
        poly.copyFrom(this);
        return poly;
    }


    public int getSides(){
        return this.sides;
    }

    public int getRoundness(){
        return this.roundness;
    }
    public int getRoundMode(){
        return this.roundMode;
    }

    public void setConcaveLength(int v){
        this.concaveLength = Math.min(Math.max(v,0),95);
    }
    public void setSides(int v){
        this.sides = Math.min(Math.max(v,3),24);
    }

    public void setRoundness(int r){
        this.roundness=Math.min(Math.max(r,0),100);
    }


    @Override
    public void onCopy(ShapeObject other) {
        super.onCopy(other);
        // The values are copied only from another PolygonShape, and directly, without the setters'
        // clamping.
        if(other instanceof PolygonShape){
            PolygonShape shape=(PolygonShape)other;
            this.sides = shape.sides;
            this.concaveLength = shape.concaveLength;
            this.roundness = shape.roundness;
            this.roundMode = shape.roundMode;

        }
    }
    public void setRoundMode(int m){
        // Any value other than 1 or 2 becomes 0, which rounds every corner.
        if(m==1 || m==2){ this.roundMode=m; }
        else this.roundMode=0;
    }
}
