/*
 * A float 3D vector with direction constants, float arithmetic for the generic base class, and
 * static plane helpers. The plane helpers chain pointProjectToPlane and project: they remove the
 * part of an offset that lies along the normal, and the segment and line tests build on those
 * projections. The operations defined here return new instances.
 */
package com.cocos.arbase;

public class Vector3  extends Vec3Base<Vector3,Float>{

    public static final Vector3 Zero    = new Vector3( 0.f, 0.f, 0.f );
    public static final Vector3 Up     = new Vector3( 0.f, 1.f,  0.f );
    public static final Vector3 Down    = new Vector3( 0.f,-1.f,  0.f );
    public static final Vector3 Left  = new Vector3( -1.f, 0.f,  0.f );
    public static final Vector3 Right  = new Vector3( 1.f,  0.f,  0.f );
    public static final Vector3 Forward  = new Vector3( 0.f, 0.f,-1.f );
    public static final Vector3 Back   = new Vector3( 0.f, 0.f, 1.f );

    public Vector3(float vector){
        super(vector);
        // Filled from the x, y and z fields as they stand after the base constructor runs.
        this.data = new Float[]{x,y,z};
    }

    public Vector3(float x , float y , float z ){
        super(x,y,z);
        this.data = new Float[]{x,y,z};
    }

    /**
     * Returns the internal array itself, so writes into it change this vector's data.
     */
    public Float[] toArray(){
        return this.data;
    }

    @Override
    public Vector3 clone(){
        return new Vector3(this.x, this.y, this.z);
    }
    @Override
    protected Float add(Float value1, Float value2) {
        return value1 + value2;
    }

    @Override
    protected Float add(Float value1, Float value2, Float value3) {
        return value1 + value2 + value3;
    }

    @Override
    protected Float subtract(Float value1, Float value2) {
        return value1 - value2;
    }

    @Override
    protected Float multiply(Float value1, Float value2) {
        return value1 * value2;
    }

    @Override
    protected Float multiply(Float value1, Float value2, Float value3) {
        return value1 * value2 * value3;
    }

    @Override
    protected boolean compare(Float value1, Float value2) {
        // Equal values also count as true.
        return (value1 >= value2);
    }

    @Override
    public Vector3 subtract(Vector3 point) {
        return new Vector3( this.x - point.x, this.y - point.y, this.z - point.z );
    }

    public Vector3 multiply(float scalar){
        return new Vector3(this.x*scalar,this.y*scalar,this.z*scalar);
    }

    public float length(){
        return (float)Math.sqrt(this.x * this.x + this.y*this.y + this.z*this.z);
    }

    public Vector3 normalized(){
        // Scales by the reciprocal of the length; a zero vector gives 1/0 = Infinity and then NaN
        // components from 0 times Infinity.
        return this.multiply( 1f / this.length() );
    }

    public static Vector3 vectorProjectToPlane( Vector3 v, Vector3 vPlaneNormal){
        return v.subtract(v.project(vPlaneNormal));
    }

    public static Vector3 pointProjectToPlane( Vector3 vPoint,Vector3 vPlanePoint , Vector3 vPlaneNormal){
        return vPoint.subtract(vPoint.subtract(vPlanePoint).project(vPlaneNormal));
    }

    /**
     * Each endpoint's offset to its projected point points toward the plane, so endpoints on
     * opposite sides give opposite offsets and a negative dot product. For the plane y=0 with
     * normal (0,1,0), begin (0,1,0) and end (0,-1,0) give offsets (0,-1,0) and (0,1,0), a dot
     * product of -1, and the result true.
     */
    public static  boolean isSegmentIntersectWithPlane( Vector3 vLineBegin,Vector3 vLineEnd,Vector3 vPlanePoint, Vector3 vPlaneNormal){
        Vector3 vNearPoint = pointProjectToPlane(vLineBegin,vPlanePoint,vPlaneNormal);
        Vector3 vFarPoint = pointProjectToPlane(vLineEnd,vPlanePoint,vPlaneNormal);
        Vector3 vBeginToProjectNear = vNearPoint.subtract(vLineBegin);
        Vector3 vEndToProjectFar = vFarPoint.subtract(vLineEnd);
        if( vBeginToProjectNear != Vector3.Zero && vEndToProjectFar != Vector3.Zero ){
            return  (vBeginToProjectNear.normalized().dot(vEndToProjectFar.normalized()) < 0) ;
        }
        return false;
    }

    // assume ray and plane have cross point
    public static Vector3 intersetOfLineAndPlane( Vector3 vLineBegin,Vector3 vLineDir,Vector3 vPlanePoint, Vector3 vPlaneNormal){
        Vector3 vProectPoint = Vector3.pointProjectToPlane(vLineBegin,vPlanePoint,vPlaneNormal);
        Vector3 vProectDirection = vLineDir.project(vPlaneNormal);
        // The distance from the start to the plane, divided by how far one unit of direction moves
        // along the normal, gives the step count. Begin (0,2,0), direction (1,-1,0) and plane y=0
        // give 2/1 = 2 and the point (2,0,0). Both values are lengths, so the sign of the
        // direction is ignored.
        float value = vProectPoint.subtract(vLineBegin).length()/vProectDirection.length();
        return vLineBegin.add(vLineDir.multiply(value));
    }

    /**
     * Componentwise, so min((1,5,2),(3,0,4)) is (1,0,2); max works the same way.
     */
    public static Vector3 min(Vector3 a ,Vector3 b){
        float x = Math.min(a.x,b.x);
        float y = Math.min(a.y,b.y);
        float z = Math.min(a.z,b.z);
        return new Vector3(x,y,z);
    }

    public static Vector3 max(Vector3 a ,Vector3 b){
        float x = Math.max(a.x,b.x);
        float y = Math.max(a.y,b.y);
        float z = Math.max(a.z,b.z);
        return new Vector3(x,y,z);
    }
}
