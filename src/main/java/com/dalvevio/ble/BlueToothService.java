/*
 * A connection runs as a chain of callbacks. connectDevice drops any earlier link and opens GATT.
 * A successful connect starts service discovery, and discovery picks the characteristics and turns
 * notifications on. The descriptor write, or discovery itself when no descriptor is written, then
 * asks for a larger MTU, and onMtuChanged sets the size of each written piece. Outgoing data waits
 * in mWriteQueue and goes out one piece per completed write. Notifications and reads share
 * mReceiveBuffer, which receive keeps between calls. disconnectGATTService resets the GATT handle,
 * the characteristics, the queue and the buffer together, so the next connection starts empty.
 */
package com.dalvevio.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.parser.DataParser0x0001;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The BLE link to a device, bound by SeeTimeBLESDK and by BaseControlActivity (BLE-online cookers).
 * <p>
 * It scans for BLE devices (each found device goes to EventBus "BLE_CONFIG_SCAN_DEVICE"), connects
 * one device over GATT, and carries the app's frames: writes go to the device's writable
 * characteristic in MTU-sized pieces, notifications from the device are joined back into frames
 * (FE F0, little-endian length) and handed to DataManager, as LAN TCP frames are. The connection
 * steps go to EventBus "TAG_BLE_CONFIG_SCAN_DEVICE_STEP": 1 scan stopped, 2 connected, 3 connect
 * failed, 4 disconnected, 5 services ready (the MTU request follows; getMtuChanged tells when it
 * is done). A frame read from the readable characteristic that announces the device (0x0001 or
 * 0x0002) is parsed into a device model and posted to "TAG_BLE_READPARAMS_RESULT".
 * <p>
 * No service UUID is fixed: the first characteristic that can be written and the first that can
 * notify (or be read) are used.
 */
public class BlueToothService extends Service {
    private static final String TAG = "BlueToothService";
    private static final String TAG_STEP = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP";
    /**
     * A scan that is not "always" stops by itself after this long.
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    /**
     * MTU asked of the device; when the exchange succeeds, writes go out in pieces of 247 - 3 =
     * 244 bytes.
     */
    private static final int REQUEST_MTU = 247;
    /**
     * Client characteristic configuration descriptor, which turns notifications on.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new DeviceBlueToothServiceBinder();
    /**
     * Main-thread handler used only for the delayed stop of a timed scan; stopScan removes every
     * message on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Every device seen by a scan, keyed by its address; a device seen again replaces its entry,
     * and this class never clears the map.
     */
    private final Map<String, BluetoothDevice> mBluetoothDeviceHashMap = new ConcurrentHashMap<>();
    /**
     * False from connectDevice until the MTU exchange ends, whether it succeeds or fails, or until
     * the request cannot be sent; callers poll it through getMtuChanged.
     */
    private final AtomicBoolean mMtuChanged = new AtomicBoolean(false);
    /**
     * Guards starting and stopping, so each happens at most once per scan, whatever thread calls.
     */
    private final AtomicBoolean mScanning = new AtomicBoolean(false);
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;
    private ConfigModel mConfigModel;
    /**
     * Bytes per written piece: 20 is the default BLE MTU of 23 less the 3-byte ATT header.
     */
    private int mPayloadSize = 20;
    /**
     * Pieces waiting to be written; the list is also the lock for mWriting, so queueing and the
     * write callback never interleave.
     */
    private final List<byte[]> mWriteQueue = new ArrayList<>();
    private boolean mWriting;
    /**
     * Bytes of an unfinished frame, carried from one notification to the next.
     */
    private byte[] mReceiveBuffer = new byte[0];

    /**
     * Gives a bound client direct access to this service object; this works only within the same
     * process.
     */
    public class DeviceBlueToothServiceBinder extends Binder {
        public BlueToothService getService() {
            return BlueToothService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getDefaultAdapter returns null on hardware without Bluetooth; scanStart checks for that.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.i(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stopping the scan also removes its pending delayed stop from the main-thread handler.
        stopScan();
        disconnectGATTService();
        super.onDestroy();
    }

    /**
     * Returns the live map, not a copy, so callers also see later scan results.
     */
    public Map<String, BluetoothDevice> getBluetoothDeviceHashMap() {
        return mBluetoothDeviceHashMap;
    }

    public AtomicBoolean getMtuChanged() {
        return mMtuChanged;
    }

    public void setConfigModel(ConfigModel configModel) {
        this.mConfigModel = configModel;
        L.i(TAG, "setConfigModel ssid=" + (configModel == null ? null : configModel.getSsid()));
    }

    private void postStep(int step) {
        EventBus.getDefault().post(step, TAG_STEP);
    }

    /**
     * @param always true scans until stopScan, false stops after SCAN_PERIOD
     */
    public void scanStart(boolean always) {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            L.e(TAG, "蓝牙不可用");
            return;
        }
        // A second call while a scan runs returns here, so the callback is registered once and
        // only one delayed stop is posted.
        if (!mScanning.compareAndSet(false, true)) {
            return;
        }
        try {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner == null) {
                // The flag is reset on each early exit, so a later call can try again.
                mScanning.set(false);
                return;
            }
            scanner.startScan(mScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
            mScanning.set(false);
            return;
        }
        if (!always) {
            // A timed scan stops 10 s later; an earlier stopScan removes this runnable.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                }
            }, SCAN_PERIOD);
        }
    }

    public void stopScan() {
        // Only the call that flips the flag from true goes on, so step 1 is posted once per scan.
        if (!mScanning.compareAndSet(true, false)) {
            return;
        }
        // Removes the pending timed stop, along with any other message on the main-thread handler.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // The adapter is non-null here, because the flag can only be true after scanStart has
            // passed its adapter check.
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postStep(1);
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (device == null) {
                return;
            }
            // put returns null only for a new address, so each device is logged once while every
            // result is still posted.
            if (mBluetoothDeviceHashMap.put(device.getAddress(), device) == null) {
                L.i(TAG, "发现蓝牙设备 " + device.getAddress());
            }
            EventBus.getDefault().post(device, "BLE_CONFIG_SCAN_DEVICE");
        }

        @Override
        public void onScanFailed(int errorCode) {
            L.e(TAG, "扫描失败 errorCode=" + errorCode);
            // Resets the flag without calling stopScan, since no scan is running; step 1 still
            // tells listeners the scan has ended.
            mScanning.set(false);
            postStep(1);
        }
    };

    /**
     * Returns true only when the connect request was issued; the outcome arrives later as step 2
     * or 3.
     */
    public synchronized boolean connectDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        stopScan();
        // Drops any previous link, queue and partial frame, so only one connection exists at a
        // time.
        disconnectGATTService();
        // Cleared before connecting, so a caller polling getMtuChanged waits for this connection's
        // exchange.
        mMtuChanged.set(false);
        try {
            // autoConnect false asks for a direct connection attempt rather than a background one.
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        } catch (Exception e) {
            e.printStackTrace();
            mBluetoothGatt = null;
        }
        if (mBluetoothGatt == null) {
            postStep(3);
            return false;
        }
        return true;
    }

    /**
     * Synchronized like connectDevice, so a connect and a teardown cannot interleave their field
     * changes.
     */
    public synchronized void disconnectGATTService() {
        if (mBluetoothGatt == null) {
            return;
        }
        try {
            // close frees the GATT client, which disconnect alone does not.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBluetoothGatt = null;
        mWriteCharacteristic = null;
        mReadCharacteristic = null;
        // Reset under the queue's lock, so a write callback running now finds an empty queue and
        // stops.
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = false;
        }
        // Partial bytes from the old link must not be joined with the next link's data.
        mReceiveBuffer = new byte[0];
    }

    /**
     * The result arrives later in onCharacteristicRead and goes to dealRead; false means no read
     * was started.
     */
    public boolean readCharacteristics() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || mReadCharacteristic == null) {
            return false;
        }
        try {
            return gatt.readCharacteristic(mReadCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queues the data in pieces of the negotiated MTU less 3; each piece is written once the
     * previous write has completed.
     */
    public boolean writeCharacteristics(byte[] data) {
        if (data == null || mBluetoothGatt == null || mWriteCharacteristic == null) {
            return false;
        }
        synchronized (mWriteQueue) {
            // Example: 100 bytes with mPayloadSize 20 become five pieces of 20; with 244 they
            // become one piece of 100.
            for (int i = 0; i < data.length; i += mPayloadSize) {
                mWriteQueue.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + mPayloadSize)));
            }
            // A write already in flight will take these pieces from onCharacteristicWrite, so
            // writing starts here only when the queue is idle.
            if (mWriting) {
                return true;
            }
            // False means the first piece was refused, which also discards the whole queue.
            return writeNext();
        }
    }

    /**
     * Sends the head piece. It is called again from each successful write callback, so pieces go
     * out in order with one outstanding at a time.
     */
    private boolean writeNext() {
        synchronized (mWriteQueue) {
            BluetoothGatt gatt = mBluetoothGatt;
            if (mWriteQueue.isEmpty() || gatt == null || mWriteCharacteristic == null) {
                mWriting = false;
                return false;
            }
            byte[] piece = mWriteQueue.remove(0);
            try {
                mWriteCharacteristic.setValue(piece);
                mWriting = gatt.writeCharacteristic(mWriteCharacteristic);
            } catch (Exception e) {
                e.printStackTrace();
                mWriting = false;
            }
            // A refused write drops the rest, so no later piece goes out after a lost one.
            if (!mWriting) {
                mWriteQueue.clear();
            }
            return mWriting;
        }
    }

    /**
     * Joins notification pieces into whole frames; bytes before a start flag are dropped.
     */
    private synchronized void receive(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        // Appends the new bytes to the saved remainder.
        byte[] buffer = Arrays.copyOf(mReceiveBuffer, mReceiveBuffer.length + value.length);
        System.arraycopy(value, 0, buffer, mReceiveBuffer.length, value.length);
        while (true) {
            int start = 0;
            // Finds the first FE F0 pair. If there is none, start stops at the last byte, which is
            // kept in case it is the FE of a flag split across notifications.
            while (start + 1 < buffer.length && !(buffer[start] == (byte) 0xFE && buffer[start + 1] == (byte) 0xF0)) {
                start++;
            }
            buffer = Arrays.copyOfRange(buffer, start, buffer.length);
            // Fewer than 4 bytes cannot yet hold the flag and the length; they wait for the next
            // notification.
            if (buffer.length < 4) {
                break;
            }
            // Little-endian total frame length, flag included; for example, bytes 2C 00 give 44.
            int length = (buffer[2] & 0xff) | (buffer[3] & 0xff) << 8;
            // 44 is the shortest length accepted, the same bound dealRead uses.
            if (length < 44) {
                // Not a frame after all: skip this start flag.
                buffer = Arrays.copyOfRange(buffer, 2, buffer.length);
                continue;
            }
            // An incomplete frame stays buffered until the rest arrives.
            if (buffer.length < length) {
                break;
            }
            byte[] frame = Arrays.copyOf(buffer, length);
            // After handing over this frame, the loop looks for another one in the bytes that
            // follow.
            buffer = Arrays.copyOfRange(buffer, length, buffer.length);
            L.i(TAG, "收到蓝牙数据帧 " + ByteUtils.get16FromBytes(frame));
            DataManager.offerQuque(frame);
        }
        // Whatever follows the last whole frame is kept for the next call.
        mReceiveBuffer = buffer;
    }

    /**
     * A read that holds a 0x0001/0x0002 frame describes the device itself.
     */
    private void dealRead(byte[] value) {
        // Data too short to be a frame, or without the start flag, is treated as ordinary incoming
        // data.
        if (value == null || value.length < 44 || value[0] != (byte) 0xFE || value[1] != (byte) 0xF0) {
            receive(value);
            return;
        }
        // Command word, little-endian in bytes 6 and 7.
        int cmd = (value[6] & 0xff) | (value[7] & 0xff) << 8;
        if (cmd != 0x0001 && cmd != 0x0002) {
            receive(value);
            return;
        }
        ProtocolHeader header = new ProtocolHeader();
        byte[] content = new byte[ByteUtils.getPackageContentLen(value)];
        // A nonzero result means the frame could not be unpacked; it is dropped and not passed to
        // receive.
        if (NativeApis.disassemblyPackage(value, header, content) != 0) {
            L.e(TAG, "解包不合法 失败---");
            return;
        }
        // Byte 4 is stored as decimal text; for example, 0x02 becomes "2".
        header.setProtocolVersion(String.valueOf(value[4]));
        OgeCommonDeviceModel model = new DataParser0x0001().parse(header, content);
        if (model != null) {
            EventBus.getDefault().post(model, "TAG_BLE_READPARAMS_RESULT");
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            L.i(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            // Services are discovered only after a successful connect; a connected state with a
            // failure status posts no step.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                postStep(2);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only the current connection's fields are cleared; a late callback from an
                // earlier GATT only closes that handle.
                boolean current = gatt == mBluetoothGatt;
                if (current) {
                    disconnectGATTService();
                } else {
                    gatt.close();
                }
                // A clean disconnect is step 4; any failure status is step 3.
                postStep(status == BluetoothGatt.GATT_SUCCESS ? 4 : 3);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                L.e(TAG, "onServicesDiscovered status=" + status);
                postStep(3);
                return;
            }
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    // The first match of each kind across all services wins, and a field already
                    // set keeps its value.
                    if (mWriteCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        mWriteCharacteristic = c;
                    }
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                    if (mReadCharacteristic == null && (p & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mReadCharacteristic = c;
                    }
                }
            }
            if (notify != null) {
                // Notification is turned on locally first, then on the device through its CCC
                // descriptor.
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_DESCRIPTOR);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // Android allows one pending GATT operation at a time, so requestMtu must wait
                    // for onDescriptorWrite.
                    if (gatt.writeDescriptor(descriptor)) {
                        // The MTU request follows once the descriptor write completes.
                        postStep(5);
                        return;
                    }
                }
            }
            // Reached when there is no notify characteristic, no descriptor, or a refused
            // descriptor write; the MTU request then goes out at once.
            postStep(5);
            if (!gatt.requestMtu(REQUEST_MTU)) {
                // If the request cannot even be sent, the exchange counts as done so waiters do
                // not hang, and mPayloadSize stays as it was.
                mMtuChanged.set(true);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            L.i(TAG, "onDescriptorWrite status=" + status);
            // Sent whatever the descriptor write status was, so the chain always reaches the MTU
            // step.
            if (!gatt.requestMtu(REQUEST_MTU)) {
                mMtuChanged.set(true);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // For example, mtu 247 gives 244-byte pieces; a failed exchange keeps the previous
                // size.
                mPayloadSize = mtu - 3;
            }
            L.i(TAG, "onMtuChanged mtu=" + mtu + " status=" + status);
            // Set on success and on failure alike, which ends the wait of getMtuChanged.
            mMtuChanged.set(true);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Failed reads are ignored.
                dealRead(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write clears the queue, so the rest of that frame is never sent.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                L.e(TAG, "写特征失败 status=" + status);
                synchronized (mWriteQueue) {
                    mWriteQueue.clear();
                    mWriting = false;
                }
                return;
            }
            // Each completed write releases the next queued piece.
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry frame pieces that receive joins into whole frames.
            receive(characteristic.getValue());
        }
    };
}
