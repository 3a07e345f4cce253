/*
 * A deprecated render node that draws a Path either through a mesh node or through a plain path
 * node. setPath must run first, because it builds the mesh node, its AlphaShader-backed paint, or
 * the path node. Until then, draw outputs nothing. In mesh mode, each draw flattens the stored
 * path into points, strokes them with PathStroker, and passes the stroked path, width and alpha to
 * the mesh node. setAlpha affects only mode 1 and setWidth affects only mode 0. Both feed the
 * shared shader, or store the value so the shader receives it when setPath creates it.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;

import dg.AlphaShader;

import gg.PathFlattener;

import java.util.ArrayList;

import app.render.PathStroker;
import app.render.RenderNodes;
import sd.SystemEffectDebug;

@Deprecated
public class HighlightPathNode extends RenderNodes.BaseNode{

    private RenderNodes.PathNode pathNode = null;
    private RenderNodes.MeshNode meshNode = null;
    private RenderNodes.PointNode pointNode = null;
    private AlphaShader shader;
    /**
     * Mesh drawing supports only modes 0 and 1. With any other mode, setPath builds no mesh node
     * and draw returns early.
     */
    private boolean useMesh = false;
    private int mode = 0;
    private final PathStroker stroker = new PathStroker();
    private String name = "drawHLPathNode";
    private Path path;
    private float alpha = 0;
    /**
     * Mode-1 alpha is multiplied by this value. With debug enabled it is replaced by a system
     * property divided by 255, so the default of 255 gives 1.0.
     */
    private float alphaScale = 1.49f;
    /**
     * The stroke width used in mode 1. With debug enabled it is reread on every draw and keeps the
     * last value read.
     */
    private float borderWidth = 30f;
    /**
     * setWidth stores this value in mode 0, and setPath gives it to the new shader when it builds
     * the mode-0 mesh node.
     */
    private float width = 1;

    public HighlightPathNode(Paint paint, boolean mesh, int mod) {
        super(paint);
        useMesh = mesh;
        mode = mod;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is flattened and stroked again on every draw, so edits to the stored Path
        // object appear on the next frame.
        if(useMesh){
            if(meshNode == null || path == null){
                return;
            }
            if(mode == 0){
                ArrayList pointList = PathFlattener.toPoints(path);
                stroker.stroke(pointList, 20, 3, true);
                meshNode.setPath(stroker.getPath());
                meshNode.setWidth(stroker.getStrokeWidth());
                meshNode.setAlpha(stroker.getAlpha());
                meshNode.draw(canvas);
            }
            else if(mode == 1){
                ArrayList pointList = PathFlattener.toPoints(path);
                if(SystemEffectDebug.isDebugEnabled()){
                    borderWidth = SystemProperties.getInt("persist.debug.systemeffect.borderWidth", 30);
                }
                stroker.stroke(pointList, borderWidth, 0, true);
                meshNode.setPath(stroker.getPath());
                meshNode.setWidth(stroker.getStrokeWidth());
                meshNode.setAlpha(stroker.getAlpha());
                meshNode.draw(canvas);
            }
        }
        else{
            // The path node takes precedence. The point node is drawn only when no path node
            // exists.
            if(pathNode != null){
                pathNode.draw(canvas);
            }
            else{
                if(pointNode != null){
                    pointNode.draw(canvas);
                }
            }
        }
    }

    public void setAlpha(int alph){
        if(mode == 1){
            // Maps 0–255 to 0–1. Example: 128 gives about 0.502, and with the default scale of
            // 1.49 the shader receives about 0.748. The value is stored even with no shader, so a
            // later setPath uses it.
            alpha = (float)alph / 255f;
            if(shader != null){
                if(SystemEffectDebug.isDebugEnabled()){
                    alphaScale = (float)SystemProperties.getInt("persist.debug.systemeffect.alphaScale", 255) / 255f;
                }
                shader.setAlpha(alpha * alphaScale);
            }
        }
    }

    public void setWidth(float wid){
        if(mode == 0){
            width = wid;
            if(shader != null){
                shader.setAlpha(wid);
            }
        }
    }

    /**
     * Clears the point node first. In mesh mode, only the first call that finds no mesh node
     * builds the shader, paint and node and stores the path. Once the mesh node exists, later
     * calls leave the mesh state unchanged.
     */
    public void setPath(Path pathToken) {
        pointNode = null;
        if(useMesh){
            if(meshNode == null){
                if(mode == 0){
                    Paint paint = new Paint();
                    shader = new AlphaShader();
                    shader.setAlpha(width);
                    paint.setShader(shader);
                    meshNode = new RenderNodes.MeshNode(paint);
                    path = pathToken;
                    name = "drawHLMeshNode0";
                }
                else if(mode == 1){
                    Paint paint = new Paint();
                    shader = new AlphaShader();
                    shader.setAlpha(alpha * alphaScale);
                    paint.setShader(shader);
                    meshNode = new RenderNodes.MeshNode(paint);
                    path = pathToken;
                    name = "drawHLMeshNode1";
                }
            }
        }
        else{
            if(pathNode == null){
                // The path node is built once, using the paint held by the base node. After that,
                // every call only swaps its path.
                pathNode = new RenderNodes.PathNode(paint);
                name = "drawHLPathNode";
            }
            pathNode.setPath(pathToken);
        }
    }
}
