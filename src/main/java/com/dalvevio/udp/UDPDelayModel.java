/*
 * A Delayed holder for a device ID and its UDP data, due one UDP offline time after it is built.
 * getDelay and compareTo both work from removeTime, while equals and hashCode use only the device
 * ID.
 */
package com.dalvevio.udp;

import com.dalvevio.api.SeeTimeSmartSDK;

import java.util.Arrays;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class UDPDelayModel implements Delayed {

	// 设备ID
	private int did;
	//最后一次接收时间
	private long lastReceiverTime;
	// 排序时间
	private long removeTime;
	private byte[] data;

	public UDPDelayModel(int did, byte[] data) {
		super();
		this.did = did;
		this.data = data;
		this.lastReceiverTime=System.nanoTime();
		// removeTime is now plus the SDK's offline time converted from milliseconds to
		// nanoseconds, so 3000 ms gives now + 3,000,000,000 ns.
		this.removeTime = TimeUnit.NANOSECONDS.convert(SeeTimeSmartSDK.getInstance().getUDPOfflineTime(), TimeUnit.MILLISECONDS) + System.nanoTime();
	}


	@Override
	public long getDelay(TimeUnit unit) {
		// The result drops to zero and then goes negative once System.nanoTime passes removeTime.
		return unit.convert(removeTime - System.nanoTime(), TimeUnit.NANOSECONDS);
	}

	@Override
	public int compareTo(Delayed o) {
		// An earlier removeTime sorts first; any Delayed that is not a UDPDelayModel always
		// compares as smaller than this one.
		if (o == this) {
			return 0;
		} else if (o instanceof UDPDelayModel) {
			UDPDelayModel model = (UDPDelayModel) o;
			if (this.removeTime > model.getRemoveTime()) {
				return 1;
			} else if (this.removeTime == model.getRemoveTime()) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public long getLastReceiverTime() {
		return lastReceiverTime;
	}

	public void setLastReceiverTime(long lastReceiverTime) {
		this.lastReceiverTime = lastReceiverTime;
	}

	public long getRemoveTime() {
		return removeTime;
	}

	/**
	 * Must be a System.nanoTime-based value, as getDelay subtracts nanoTime from it.
	 */
	public void setRemoveTime(long removeTime) {
		this.removeTime = removeTime;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Models with the same did are equal whatever their data or times, which matches hashCode
	 * returning did.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		UDPDelayModel that = (UDPDelayModel) o;
		return did == that.did;
	}
	@Override
	public int hashCode() {
		return did;
	}


	@Override
	public String toString() {
		return "UDPDelayModel{" +
				", did=" + did +
				", lastReceiverTime=" + lastReceiverTime +
				", removeTime=" + removeTime +
				", data=" + Arrays.toString(data) +
				'}';
	}
}
