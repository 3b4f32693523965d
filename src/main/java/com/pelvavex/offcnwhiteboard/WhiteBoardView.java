/*
 * Puts a native whiteboard engine behind a SurfaceView. Each constructor registers this view as
 * its own SurfaceHolder callback and creates one native whiteboard, whose handle is kept in
 * mHandle. Most public methods pass mHandle straight through and turn Java types into plain
 * numbers, such as booleans into 1 or 0 and enums into their ordinal(). Surface creation, size
 * changes and destruction are forwarded so the engine works with the current Surface, and
 * surfaceCreated also hands this object to the engine. The wb* methods at the end relay events,
 * lost data, image URLs, errors and log lines to the single WhiteBoardListener.
 */
package com.pelvavex.offcnwhiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WhiteBoardView extends SurfaceView  implements SurfaceHolder.Callback{
    private static final String TAG = "WhiteBoard";

    /**
     * Returns the handle that initWhiteboard stores in mHandle; the other handle-taking native
     * methods below receive that value.
     */
    private native long _initWhiteboard(int enableActiveDraw);
    private native void onSurfaceCreated(long handle, Surface surface);
    private native void onSurfaceChanged(long handle, Surface surface);
    private native void onSurfaceDestroyed(long handle);

    public interface WhiteBoardListener{
        int wbEventTypeCallback(WhiteBoardCommon.EventType type,long whiteboard,long canvasId,long entityId);
        int wbLostIndex(long canvasId, int version);
        int wbInsertImage(long whiteboard,String url);
        int wbLostPage(long whiteboard,int type, String canvasId);
        int wbOnError(int errorCode);
        void wbLogOutput(String msg);

    }

    static {
        // Runs once when the class is first used, before any constructor, so the native methods
        // are bound before initView calls _initWhiteboard; a missing library makes class
        // initialisation throw UnsatisfiedLinkError.
        System.loadLibrary("pelvavex_whiteboard"); //加载so库
    }

    /**
     * Gives the engine a reference to this view object; it runs on every surfaceCreated, not just
     * once.
     */
    private native void _native_setup(long handle, Object WhiteBoardViewThis);
    private native void _destroy_whiteboard(long handle);
    private native void _setPlayerMode(long handle,int playerMode);
    private native void _draw(long handle);
    private native int _tailCanvas(long handle);
    private native int _headCanvas(long handle);
    private native int _nextCanvas(long handle);
    private native int _prevCanvas(long handle);
    private native void _redraw(long handle);
    private native float _getViewScale(long handle);
    private native int _setViewScale(long handle,float scale,int animated);
    private native int _setViewScaleCenterPoint(long handle, int x, int y);
    private native int _getViewScrollPointX(long handle);
    private native int _getViewScrollPointY(long handle);
    private native int _setViewScrollPoint(long handle,int x,int y,int animated);
    private native int _getViewScrollRangeX(long handle);
    private native int _getViewScrollRangeY(long handle);
    private native int _insertWhiteboardDataFromPlayer(long handle,byte[]buff,int size);
    private native int _insertWhiteboardDataFromFile(long handle,String name,int openType);
    private native int _insertWhiteboardDataFromFileWithHandle(long handle,String name,int openType,long pageHandle);
    private native int _insertWhiteboardDataFromHttp(long handle,byte[]buff,int size);
    /**
     * Takes only the image handle, not the whiteboard handle.
     */
    private native String _getImageUrl(long imageHandle);
    private native int _motionStart(long handle, int wbX, int wbY);
    private native int _motionMove(long handle, int wbX, int wbY);
    private native int _motionStop(long handle, int wbX, int wbY);
    private native int _setMotionType(long handle, int motinType);
    private native int _setEntityType(long handle, int entityType);
    private native int _setEntityFillType(long handle, int entityFillType);
    private native int _setEntityLineThickness(long handle, float entityLineThickness);
    private native int _setEntityColor(long handle, long entityColor);
    private native int _setFont(long handle, String fname, String fpath);
    /**
     * Takes only the entity handle, not the whiteboard handle.
     */
    private native int _setText(long entityHandle, String text);
    private native int _setFontColor(long handle,long entityHandle, long fontColor);
    private native int _setFontSize(long handle,long entityHandle, float fontSize);
    private native int _setFontStyle(long handle,long entityHandle, int fontStyleBitMask);
    private native int _createImage(long handle,String name, String url);
    private native int _setTextAction(long handle, long entityHandle,int textAction);
    private native int _clearCanvas(long handle);
    private native int _deleteCanvas(long handle);
    private native void _closePrePage(long handle,long clearCanvasId);
    private native Object _getWhiteboardSnapshot(long handle);
    private native int _insertImage(long handle, long canvasId, String imageFile);
    private native void _clearWhiteboardData(long handle);

    /**
     * Single receiver for all the wb* relays; being public, it can also be replaced directly
     * instead of through setWhiteBoardListener.
     */
    public WhiteBoardListener wbListener;
    /**
     * Stays 0 until initView creates the native whiteboard. Every constructor calls initView.
     */
    private long mHandle = 0;
    /**
     * Never changed after its initializer, so initView always creates the whiteboard with 0; field
     * initializers run before the constructor body, so the value is set by the time initView reads
     * it.
     */
    private int menabelActiveDraw = 0;//白板是否可以进行手动绘制。
    public WhiteBoardView(Context context) {
        super(context);
        initView();
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WhiteBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The handle is created at construction, before any surface exists, so mHandle is already set
     * when surfaceCreated passes it to the engine.
     */
    private void initView()
    {
        //1、设置SurfaceHolder.Callback()，这样才可以使用surfaceChanged,surfaceDestroyed，surfaceCreated。
        getHolder().addCallback(this);
        //2、创建白板句柄
        initWhiteboard(menabelActiveDraw);
    }

    private void initWhiteboard(int enableActiveDraw){
        mHandle = _initWhiteboard(enableActiveDraw);
    }

    public void destroy_whiteboard(){
        _destroy_whiteboard(mHandle);
    }

    /**
     * Sends WB_PLAYER_LIVING as 0 and WB_PLAYER_VOD as 1.
     */
    public void setPlayerMode(WhiteBoardCommon.WBPlayerMode playMode){
        _setPlayerMode(mHandle,playMode.ordinal());
    }

    public void draw(){
        _draw(mHandle);
    }

    /**
     * The four canvas-navigation calls return the engine's int result unchanged.
     */
    public int tailCanvas(){
        return _tailCanvas(mHandle);
    }

    public int headCanvas(){
        return  _headCanvas(mHandle);
    }

    public int nextCanvas(){
        return  _nextCanvas(mHandle);
    }

    public int prevCanvas(){
        return  _prevCanvas(mHandle);
    }

    public void redraw(){
        _redraw(mHandle);
    }

    public float getViewScale(){
        return _getViewScale(mHandle);
    }

    /**
     * animated becomes 1 or 0 because the native signature takes an int.
     */
    public int setViewScale(float scale,boolean animated){
        return _setViewScale(mHandle,scale,animated?1:0);
    }

    public int setViewScaleCenterPoint(WhiteBoardCommon.WBPoint point){
        return _setViewScaleCenterPoint(mHandle,point.x,point.y);
    }

    /**
     * Builds a fresh point from two separate native reads, x then y; the caller gets its own
     * object holding plain ints.
     */
    public WhiteBoardCommon.WBPoint getViewScrollPoint(){
        WhiteBoardCommon.WBPoint point = new WhiteBoardCommon.WBPoint();
        point.x = _getViewScrollPointX(mHandle);
        point.y = _getViewScrollPointY(mHandle);
        return point;
    }

    public int setViewScrollPoint(WhiteBoardCommon.WBPoint point,boolean animated){
        return _setViewScrollPoint(mHandle,point.x,point.y,animated?1:0);
    }

    /**
     * Same two-read pattern as getViewScrollPoint, applied to the scroll range.
     */
    public WhiteBoardCommon.WBPoint getViewScrollRange(){
        WhiteBoardCommon.WBPoint point = new WhiteBoardCommon.WBPoint();
        point.x = _getViewScrollRangeX(mHandle);
        point.y = _getViewScrollRangeY(mHandle);
        return point;
    }

    /**
     * size is passed along unchanged, and the Java side does not check it against data.length.
     */
    public int insertWhiteboardDataFromPlayer(byte[]data,int size){
        return  _insertWhiteboardDataFromPlayer(mHandle,data,size);
    }

    public int insertWhiteboardDataFromFile(String name,int openType){
        return _insertWhiteboardDataFromFile(mHandle,name,openType);
    }

    /**
     * Same as insertWhiteboardDataFromFile, with an extra page handle passed through.
     */
    public  int insertWhiteboardDataFromFileWithHandle(String name,int openType, long pageHandle){
        return _insertWhiteboardDataFromFileWithHandle(mHandle,name,openType,pageHandle);
    }

    public int insertWhiteboardDataFromHttp(byte[]data,int size){
        return _insertWhiteboardDataFromHttp(mHandle,data,size);
    }

    public String getImageUrl(long imageHangdle){
        return _getImageUrl(imageHangdle);
    }

    public int motionStart(int wbX, int wbY){
        return _motionStart(mHandle, wbX,  wbY);
    }

    public int motionMove(int wbX, int wbY){
        return _motionMove(mHandle, wbX,  wbY);
    }

    public int motionStop(int wbX, int wbY){
        return _motionStop(mHandle, wbX,  wbY);
    }

    /**
     * MotionType, EntityType, PaintStyle and TextAction all go by ordinal(), which matches each
     * constant's private value because they count up from 0.
     */
    public int setMotionType(WhiteBoardCommon.MotionType motinType){
        return _setMotionType(mHandle, motinType.ordinal());
    }

    public int setEntityType(WhiteBoardCommon.EntityType entityType){
        return _setEntityType(mHandle, entityType.ordinal());
    }

    public int setEntityFillType(WhiteBoardCommon.PaintStyle entityFillType){
        return _setEntityFillType(mHandle, entityFillType.ordinal());
    }

    public int setEntityLineThickness(float entityLineThickness){
        return _setEntityLineThickness(mHandle, entityLineThickness);
    }

    public int setEntityColor(long entityColor){
        return _setEntityColor(mHandle, entityColor);
    }

    public int setFont(String fname, String fpath){
        return _setFont(mHandle, fname,fpath);
    }

    /**
     * Only the entity handle reaches native code here.
     */
    public int setText(long entityHandle, String text){
        return _setText(entityHandle, text);
    }

    public int setFontColor(long entityHandle, long fontColor){
        return _setFontColor(mHandle,entityHandle,fontColor);
    }

    /**
     * The int size widens to the float the native method takes, so 14 arrives as 14.0.
     */
    public int setFontSize(long entityHandle, int fontSize){
        return _setFontSize(mHandle,entityHandle, fontSize);
    }

    public int setFontStyle(long entityHandle, int fontStyleBitMask){
        return _setFontStyle(mHandle,entityHandle, fontStyleBitMask);
    }

    public int createImage(String name, String url){
        return _createImage(mHandle,name,url);
    }

    /**
     * Sends the TextAction through _setTextAction by ordinal(), so WB_TEXT_RETURN goes as 2.
     */
    public int setFontAction(long entityHandle, WhiteBoardCommon.TextAction action){
        return _setTextAction(mHandle, entityHandle, action.ordinal());
    }

    public int clearCanvas(){
        return _clearCanvas(mHandle);
    }

    public int deleteCanvas(){
        return _deleteCanvas(mHandle);
    }

    public void closePrePage(long pageHandle){
        _closePrePage(mHandle,pageHandle);
    }

    /**
     * The engine's Object is cast to Bitmap; a null result stays null, and any other type throws
     * ClassCastException here.
     */
    public Bitmap getWhiteboardSnapshot(){

        return (Bitmap) _getWhiteboardSnapshot(mHandle);
    }

    public void clearWhiteboardData(){
         _clearWhiteboardData(mHandle);
    }

    public int insertImage(long canvasHandle,String imageFile){
        return _insertImage(mHandle,canvasHandle,imageFile);
    }

    /**
     * Replaces any earlier listener; null silences every wb* relay below.
     */
    public void setWhiteBoardListener(final WhiteBoardListener listener) {
        this.wbListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { //surface创建成功
        // The engine receives this view before the Surface, each time a new surface is created.
        _native_setup(mHandle, this);
        onSurfaceCreated(mHandle, holder.getSurface() );
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Format, width and height are not forwarded; only the Surface goes to the engine.
        onSurfaceChanged(mHandle,holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // SurfaceView calls this before the surface is released, so the engine learns it is gone
        // while it is still valid.
        onSurfaceDestroyed(mHandle);
    }

    /**
     * Unknown codes reach the listener as WB_EVENT_BEG through EventType.valueOf(int); the
     * listener's return value is passed back, or 0 when no listener is set.
     */
    public int wbEventCallback(int event,long wb_handle,long canvas_id,long entity_id){
        if (wbListener != null) {
            return wbListener.wbEventTypeCallback(WhiteBoardCommon.EventType.valueOf(event),wb_handle,canvas_id,entity_id);
        }
        return 0;
    }

    /**
     * Unlike wbEventCallback, the listener's result is discarded and 0 is returned in every case.
     */
    public int wbEventLostIndex(long canvasId,int version){
        if (wbListener != null) {
            wbListener.wbLostIndex(canvasId, version);
        }
        return 0;
    }

    /**
     * Also returns 0 whatever the listener returns.
     */
    public int wbInsertImageUrl(long whiteBoard,String url){
        if (wbListener != null) {
            wbListener.wbInsertImage(whiteBoard,url);
       }
        return 0;
    }

    public int wbEventLostPage(long whiteboard,int type, String canvasId){
        if (wbListener != null) {
            wbListener.wbLostPage(whiteboard,type,canvasId);
            // Example: type 2 and canvasId "p1" give "pelvavex whiteboard wbEventLostPage
            // version:2pageid:p1", with no space before pageid.
            String log = "pelvavex whiteboard "+ "wbEventLostPage version:"+type+"pageid:"+canvasId;
            wbListener.wbLogOutput(log);
        }
        return 0;
    }

    public void wbStateCallback(int errorCode,long whiteboard,long canvasId){
        // Only codes 1, 2 and 3 reach wbOnError; every other code is dropped, and the whiteboard
        // and canvas ids are never passed on.
        if (wbListener != null && ( errorCode == 1 || errorCode ==2|| errorCode ==3)) {
            wbListener.wbOnError(errorCode);
        }
    }

    /**
     * Relays the log line as it is; it is dropped when no listener is set.
     */
    public void wbLogOutput(String msg){
        if(wbListener != null){
            wbListener.wbLogOutput(msg);
        }

    }
}
