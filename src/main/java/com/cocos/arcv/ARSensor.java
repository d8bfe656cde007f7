/*
 * Produces a device orientation quaternion in {x,y,z,w} order from the game rotation vector
 * sensor, relative to a recentered reference. onSensorChanged converts each sample and holds
 * samples back for up to three seconds until the readings settle. It then remaps the quaternion
 * for the current display rotation, captures it as the reference when a recenter is pending, and
 * stores the reference-relative rotation under lockObj for getQuat. enable and disable register
 * and unregister the listener, updateDisplayRotation and recenter request a new reference, and
 * callers poll getRecenterStatus to learn when a sample has completed it.
 */
package com.cocos.arcv;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.LinkedList;

public class ARSensor implements SensorEventListener {
    /**
     * PREPARE means the next processed sample becomes the reference; FINISH means a reference is
     * in place.
     */
    public static enum RecenterStatus {
        UNKNOWN,
        PREPARE,
        FINISH
    }

    final String TAG = "CocosARSensor";
    Context context;

    private SensorManager mSensorManager;
    Sensor sensor;
    boolean listenerRegistered = false;
    /**
     * Both quaternions use {x,y,z,w}, so {0,0,0,1} is the identity.
     */
    float[] quat = new float[]{0, 0, 0, 1.0f};
    float[] recenterQuat = new float[]{0, 0, 0, 1.0f};
    RecenterStatus recenterStatus = RecenterStatus.UNKNOWN;
    /**
     * Selects the remap in onSensorChanged; values 0 to 3 are handled, and any other value leaves
     * the quaternion unchanged.
     */
    int currentDisplayRotation = 1;
    Object lockObj = new Object();

    /**
     * -1 means no sample has arrived since the last enable or statistics reset; the first sample
     * starts the three-second stability window.
     */
    long  sensorDataFirstReceivedTimeMS = -1;

    /**
     * Sliding windows of the first three quaternion entries, used by statisticQuatData.
     */
    LinkedList<Float> quatQueueX = new LinkedList<>();
    LinkedList<Float> quatQueueY = new LinkedList<>();
    LinkedList<Float> quatQueueZ = new LinkedList<>();
    /**
     * True while samples are still checked for stability; it is cleared once a stable sample
     * arrives.
     */
    boolean isStatisticDataStability = true;
    public ARSensor(Context context) {
        this.context  = context;
    }

    public void enable() {
        // Each call resets the quaternions, restarts the stability check and requests a recenter,
        // so the first accepted sample after enabling becomes the reference.
        recenterQuat = new float[]{0, 0, 0, 1.0f};
        quat = new float[]{0, 0, 0, 1.0f};

        // The manager and sensor are looked up once and reused by later calls.
        if(mSensorManager == null ) {
            mSensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            if (sensor == null) {
                Log.e(TAG, "Sensor is null (TYPE_GAME_ROTATION_VECTOR/TYPE_ROTATION_VECTOR) !!!");
                recenterStatus = RecenterStatus.FINISH;
                quat = new float[]{0, 0, 0, 1.0f};
            }
        }
        // Unregistering first keeps a repeated enable from registering the listener twice.
        if (listenerRegistered) {
            mSensorManager.unregisterListener(this);
        }
        listenerRegistered = true;
        // This overrides the FINISH set above when no sensor exists; getQuat then completes the
        // recenter itself.
        recenterStatus = RecenterStatus.PREPARE;
        sensorDataFirstReceivedTimeMS = -1;
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);


        //reset statistics data
        this.isStatisticDataStability = true;
    }

    public void disable() {
        if (listenerRegistered) {
            mSensorManager.unregisterListener(this);
            listenerRegistered = false;
        }

        // reset statistics data
        this.isStatisticDataStability = false;
    }

    private  void  resetStatisticsData() {
        // Used on display rotation changes, so the stability wait starts over with empty windows
        // and a new start time.
        this.isStatisticDataStability = true;
        this.sensorDataFirstReceivedTimeMS = -1;
        quatQueueX.clear();
        quatQueueY.clear();
        quatQueueZ.clear();
    }

    // Returns true once the current sample stays close to the average of the last 10 samples.
    private  boolean statisticQuatData(float quat[]) {
        // Trimming happens before the check and the new sample is added after it, so from the
        // eleventh call on, the current sample is compared with the mean of the ten samples before
        // it.
        if(quatQueueX.size() > 10) quatQueueX.poll();
        if(quatQueueY.size() > 10) quatQueueY.poll();
        if(quatQueueZ.size() > 10) quatQueueZ.poll();

        boolean isDataStable = false;
        if (quatQueueX.size() >= 10 && quatQueueY.size() >= 10 && quatQueueZ.size() >= 10) {
            float quat_average_x = 0, quat_average_y = 0, quat_average_z = 0;
            for (int i = 0; i < 10; i++) {
                quat_average_x += quatQueueX.get(i);
                quat_average_y += quatQueueY.get(i);
                quat_average_z += quatQueueZ.get(i);
            }
            quat_average_x /= 10.0;
            quat_average_y /= 10.0;
            quat_average_z /= 10.0;
            // Differences are scaled by 1000 and truncated, so each entry must lie within 0.002 of
            // its mean: with mean 0.1000, a sample of 0.1015 gives 1 and is stable, while 0.1021
            // gives 2 and is not.
            int accuracy = 1000;
            int diff_x = (int) (Math.abs(quat[0] - quat_average_x) * accuracy);
            int diff_y = (int) (Math.abs(quat[1] - quat_average_y) * accuracy);
            int diff_z = (int) (Math.abs(quat[2] - quat_average_z) * accuracy);
            if (diff_x < 2 && diff_y < 2 && diff_z < 2) {
                isDataStable = true;
            } else {
                isDataStable =false;
            }
        }
        quatQueueX.offer(quat[0]);
        quatQueueY.offer(quat[1]);
        quatQueueZ.offer(quat[2]);

        return  isDataStable;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Samples from any other sensor type are ignored.
        if (sensorEvent.sensor.getType() == sensor.getType()) {
            if(sensorDataFirstReceivedTimeMS < 0) {
                sensorDataFirstReceivedTimeMS = System.currentTimeMillis();
                Log.d(TAG, "Sensor Data Begin");
            }
            float[] _quat = new float[]{0, 0, 0, 1.0f};
            try {
                // getQuaternionFromVector writes {w,x,y,z}. If it rejects a longer values array,
                // the first four values are retried; otherwise _quat keeps its initial values.
                SensorManager.getQuaternionFromVector(_quat, sensorEvent.values);
            } catch(IllegalArgumentException e) {
                // rotationVector length should be 3 or 4
                if(sensorEvent.values.length > 4) {
                    float[] vec = new float[4];
                    vec[0] = sensorEvent.values[0];
                    vec[1] = sensorEvent.values[1];
                    vec[2] = sensorEvent.values[2];
                    vec[3] = sensorEvent.values[3];
                    SensorManager.getQuaternionFromVector(_quat, vec);
                }
            }

            boolean isDataStable = false;
            // Until a stable sample is seen, unstable samples are dropped for 3000 ms after the
            // first sample, and later samples pass anyway. After one stable sample, checking stops
            // until the statistics are reset.
            if(isStatisticDataStability) {
                isDataStable = this.statisticQuatData(_quat);
                if(isDataStable) {
                    isStatisticDataStability = false;
                }
            } else {
                isDataStable = true;
            }

            long timestampDiff = System.currentTimeMillis() - sensorDataFirstReceivedTimeMS;
            boolean isInTimeThreshold = timestampDiff < 3000;

            if(!isDataStable && isInTimeThreshold)
            {
                return;
            }

            // The local names are shifted: these lines reorder the {w,x,y,z} output into the
            // {x,y,z,w} layout the rest of the class uses.
            float x = _quat[0];
            float y = _quat[1];
            float z = _quat[2];
            float w = _quat[3];
            _quat[0] = y;
            _quat[1] = z;
            _quat[2] = w;
            _quat[3] = x;

            float quat1[] = null;
            float quat2[] = null;
            // Each rotation first turns 90 degrees about X. Rotation 1 also turns +90 degrees
            // about Z and maps (x,y) to (-y,x); rotation 3 turns -90 degrees about Z and maps
            // (x,y) to (y,-x); rotation 2 negates x and y.
            if (currentDisplayRotation == 0) {
                _quat = multiplyQuat(getQuatFromAngle((float) Math.PI / 2.0f, new float[]{1.0f, 0.0f, 0.0f}), _quat);
            } else if (currentDisplayRotation == 1) {
                quat1 = multiplyQuat(getQuatFromAngle((float) Math.PI / 2.0f, new float[]{1.0f, 0.0f, 0.0f}), _quat);
                quat2 = multiplyQuat(getQuatFromAngle((float) Math.PI / 2.0f, new float[]{0.0f, 0.0f, 1.0f}), quat1);
                float tmp = quat2[0];
                quat2[0] = -quat2[1];
                quat2[1]  = tmp;
                _quat = quat2;
            } else if (currentDisplayRotation == 3) {
                quat1 = multiplyQuat(getQuatFromAngle((float) Math.PI / 2.0f, new float[]{1.0f, 0.0f, 0.0f}), _quat);
                quat2 = multiplyQuat(getQuatFromAngle(-(float) Math.PI / 2.0f, new float[]{0.0f, 0.0f, 1.0f}), quat1);
                float tmp = quat2[0];
                quat2[0] = quat2[1];
                quat2[1]  = -tmp;
                _quat = quat2;
            } else if (currentDisplayRotation == 2) {
                _quat = multiplyQuat(getQuatFromAngle((float) Math.PI / 2.0f, new float[]{1.0f, 0.0f, 0.0f}), _quat);
                _quat[0] = -_quat[0];
                _quat[1] = -_quat[1];
            }
            // The first processed sample after a recenter request becomes the reference, so the
            // output just after recentering is close to the identity.
            if (recenterStatus == RecenterStatus.PREPARE) {
                recenterQuat[0] = _quat[0];
                recenterQuat[1] = _quat[1];
                recenterQuat[2] = _quat[2];
                recenterQuat[3] = _quat[3];

                recenterStatus = RecenterStatus.FINISH;
                Log.d(TAG, "Trigger recenter...:currentDisplayRotation:" + currentDisplayRotation);
            }
            // Each sample stores a new array rather than writing into the old one, so an array
            // already returned by getQuat is not changed afterwards.
            float[] quat_rotation = multiplyQuat(invertQuat(recenterQuat), _quat);
            synchronized (lockObj) {
                quat = quat_rotation;
            }
        }
    }

    private  void printQuat(String tag,float[]quat) {
        float[] euler = new float[3];
        getEulerAngles(euler,quat);
        Log.d(TAG,"printQuat-EulerAngles-"+tag+":"+Math.toDegrees(euler[0])+","+Math.toDegrees(euler[1])+","+Math.toDegrees(euler[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void updateDisplayRotation(int displayRotation) {
        // Restarts both the stability wait and the reference capture, because the remap changes
        // with the rotation.
        resetStatisticsData();
        currentDisplayRotation = displayRotation;
        recenterStatus = RecenterStatus.PREPARE;
        Log.d(TAG, "updateDisplayRotation:" + displayRotation);
    }

    float[] getQuat() {
        // Without a sensor, no sample can finish a pending recenter, so it is completed here with
        // the identity.
        if (null == sensor
                && recenterStatus == RecenterStatus.PREPARE) {
            recenterStatus = RecenterStatus.FINISH;
            quat = new float[]{0, 0, 0, 1.0f};
        }
        synchronized (lockObj) {
            return quat;
        }
    }

    float[] multiplyQuat(float[] a, float[] b) {
        // Hamilton product a*b with both in {x,y,z,w}; the result applies rotation b first, then
        // a.
        float bw = b[3];
        float ax = a[0];
        float bz = b[2];
        float aw = a[3];
        float by = b[1];
        float ay = a[1];
        float bx = b[0];
        float az = a[2];
        float w = aw * bw - ax * bx - ay * by - az * bz;
        float y = aw * by + bw * ay + az * bx - ax * bz;
        float z = aw * bz + bw * az + ax * by - bx * ay;
        float x = aw * bx + bw * ax + ay * bz - by * az;

        return new float[]{x, y, z, w};
    }

    /*
      Return float[4],{x,y,z,w}
    */
    private float[] getQuatFromAngle(float angle, float[] axis) {
        // The axis must be unit length for a unit result: 90 degrees about X gives about (0.7071,
        // 0, 0, 0.7071).
        float s = (float) Math.sin(angle * 0.5f);
        float x = axis[0] * s;
        float y = axis[1] * s;
        float z = axis[2] * s;
        float w = (float) Math.cos(angle * 0.5f);

        return new float[]{x, y, z, w};
    }

    /*
        Return float[3],{x,y,z}
     */
    private void getEulerAngles(float[] dest, float[] quat) {
        double tmp = quat[0] * quat[1] + quat[2] * quat[3];
        float Heading = 0.0f;
        float Attitude = 0.0f;
        float Bank = 0.0f;

        // tmp near plus or minus 0.5 is the gimbal-lock case: Bank is set to plus or minus 90
        // degrees and Heading stays 0.
        if (tmp > 0.499999) {
            Attitude = (float) (2.0 * Math.atan2(quat[0], quat[3]));
            Bank = (float) (Math.PI / 2);
        } else if (tmp < -0.499999) {
            Attitude = (float) (-2.0 * Math.atan2(quat[0], quat[3]));
            Bank =  -(float) (Math.PI / 2);
        } else {
            float sqx = 2 * quat[0] * quat[0];
            float sqy = 2 * quat[1] * quat[1];
            float sqz = 2 * quat[2] * quat[2];
            Heading = (float) Math.atan2(2 * quat[0] * quat[3] - 2 * quat[1] * quat[2], 1 - sqx - sqz);
            Attitude = (float) Math.atan2(2 * quat[1] * quat[3] - 2 * quat[0] * quat[2], 1 - sqy - sqz);
            Bank = (float) Math.asin(2 * tmp);
        }

        dest[0] = Heading;
        dest[1] = Attitude;
        dest[2] = Bank;
    }

    private float[] invertQuat(float[] quat) {
        float x = quat[0];
        float y = quat[1];
        float z = quat[2];
        float w = quat[3];
        // For a unit quaternion this gives the conjugate, so (0.7071,0,0,0.7071) inverts to
        // (-0.7071,0,0,0.7071); a zero quaternion yields zeros instead of a division by zero.
        float dot = x * x + y * y + z * z + w * w;
        float invDot = dot != 0.0f ? 1.0f / dot : 0.0f;
        // Conjugate divided by the dot product
        return new float[]{-x * invDot, -y * invDot, -z * invDot, w * invDot};
    }

    public void recenter() {
        // Only marks the request; the next processed sensor sample sets FINISH.
        recenterStatus = RecenterStatus.PREPARE;
    }

    public RecenterStatus getRecenterStatus() {
        return recenterStatus;
    }
}
