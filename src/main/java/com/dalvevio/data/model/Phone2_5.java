/*
 * Keeps one phone/user login configuration in the SQLite table "phone" as a single flat row whose
 * columns are named in FIELDS. Each of the five nested Sevice endpoints is spread over its own
 * prefixed ip, port and communication-type columns. createTable builds the table from FIELDS; save
 * turns every field into text and inserts one row; selectAll reads every row back into new
 * objects; delete clears the whole table; update is delete followed by save, so it leaves only
 * this object's row. The column names in FIELDS, the value order in save and the names read in
 * selectAll must stay in step, since all storage goes through SQLUtils.
 */
package com.dalvevio.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvevio.data.utils.SQLUtils;

import java.util.ArrayList;

public class Phone2_5 {

	public static final String TABLE_NAME = "phone";

	/**
	 * Column names in table order: createTable builds the table from them and save supplies its
	 * values at the same indexes, 30 of each, so a new column must go in at the same position in
	 * both and also be read by name in selectAll; webSevice has only ip and port columns.
	 */
	private static final String[] FIELDS = { "account", "password", "uid",
			"nikname", "mac", "gatewaySevice_ip", "gatewaySevice_port",
			"gatewaySevice_communicationType", "standbyGatewaySevice_ip",
			"standbyGatewaySevice_port",
			"standbyGatewaySevice_communicationType", "sevice_ip",
			"sevice_port", "sevice_communicationType", "standbysevice_ip",
			"standbysevice_port", "standbysevice_communicationType",
			"webSevice_ip", "webSevice_port", "heartRound", "timeout",
			"enable", "multicastip", "multicastport", "globalKey",
			"communicationKey", "usingKey", "encryptedcommunication",
			"applicationencryption", "token" };
	// 用户登录名字
	private String account;
	// 用户登录密码
	private String password;
	// 用户id
	private long uid;
	// 用户昵称
	private String nikname;
	// 手机的mac地址
	private String mac;
	// 用户网关地址
	private Sevice gatewaySevice;
	// 用户备用网关地址
	private Sevice standbyGatewaySevice;
	// 用户后台地址
	private Sevice sevice;
	// 用户备用后台地址
	private Sevice standbysevice;
	// 获取域名
	private Sevice webSevice;
	// 是否开启群组
	private int enable;
	/**
	 * These six values are saved to and reloaded from columns of the same names; the two int flags
	 * are written as decimal text and read back with getInt.
	 */
	private String globalKey;
	private String communicationKey;
	private String usingKey;
	private int encryptedcommunication;
	private int applicationencryption;
	private String token;

	// 建立与服务器通信的周期
	private double heartRound;
	// 通信过程的超时时间
	private long timeout;
	// 组播的ip地址
	private String multicastip;
	// 组播的端口
	private int multicastport;

	/**
	 * One server endpoint; Phone2_5 holds five of these, and save and selectAll spread each one
	 * over columns prefixed with the field name, e.g. gatewaySevice becomes gatewaySevice_ip,
	 * gatewaySevice_port and gatewaySevice_communicationType.
	 */
	public static class Sevice {
		// 服务器ip
		private String ip;
		// 服务器tcp端口
		private int port;
		// 服务器服务类型
		private int communicationType;

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public int getCommunicationType() {
			return communicationType;
		}

		public void setCommunicationType(int communicationType) {
			this.communicationType = communicationType;
		}

		@Override
		public String toString() {
			return "Sevice [ip=" + ip + ", port=" + port
					+ ", communicationType=" + communicationType + "]";
		}
	}

	/**
	 * Returns whatever SQLUtils.createTable gives for the "phone" table built from FIELDS; the
	 * table has to exist this way before save or selectAll can find its columns.
	 */
	public static String createTable(SQLiteDatabase db) {
		return SQLUtils.createTable(db, TABLE_NAME, FIELDS);
	}

	/**
	 * 保存数据，一次只会存一条数据
	 */
	public boolean save(SQLiteDatabase db) {
		// A closed database gets false and no SQL is run.
		if (!db.isOpen()) {
			return false;
		}
		// Every value is text at the same index as its column in FIELDS, with numbers written in
		// decimal, e.g. uid 1024 becomes "1024" and heartRound 2.5 becomes "2.5"; all five Sevice
		// fields must be non-null or this line throws NullPointerException, and a null mac becomes
		// the text "null" through the + "" while a null account, password or key stays null.
		String[] values = {
				this.account,
				this.password,
				this.uid + "",
				this.nikname,
				this.mac + "",
				this.gatewaySevice.getIp(),
				this.gatewaySevice.getPort() + "",
				this.gatewaySevice.getCommunicationType() + "",

				this.standbyGatewaySevice.getIp(),
				this.standbyGatewaySevice.getPort() + "",
				this.standbyGatewaySevice.getCommunicationType() + "",

				this.sevice.getIp(),
				this.sevice.getPort() + "",
				this.sevice.getCommunicationType() + "",

				this.standbysevice.getIp(),
				this.standbysevice.getPort() + "",
				this.standbysevice.getCommunicationType() + "",

				this.webSevice.getIp(),
				this.webSevice.getPort() + "",

				this.heartRound + "",
				this.timeout + "",
				this.enable + "",
				this.multicastip,
				this.multicastport + "", this.globalKey,
				this.communicationKey, this.usingKey, encryptedcommunication
						+ "", applicationencryption + "", token };
		// Returns the success flag from SQLUtils.insert; save only adds a row and never removes
		// older ones, which is why update deletes first.
		return SQLUtils.insert(db, TABLE_NAME, null, values);
	}

	/**
	 * 查询所有的用户信息
	 */
	public static ArrayList<Phone2_5> selectAll(SQLiteDatabase db) {
		// A closed database yields an empty list rather than null, so callers can iterate without
		// a null check.
		if (!db.isOpen()) {
			return new ArrayList<Phone2_5>();
		}

		// Any exception thrown inside this block, for example while reading a column, discards the
		// rows already built and falls through to the empty list at the end.
		try {
			Sevice gatewaySeviceTemp = new Sevice();
			Sevice standbyGatewaytemp = new Sevice();
			Sevice severtemp = new Sevice();
			Sevice standbySevertemp = new Sevice();
			Sevice webSevertemp = new Sevice();

			ArrayList<Phone2_5> list = new ArrayList<Phone2_5>();
			Cursor cur = SQLUtils.select(db, TABLE_NAME, null);

			// A null or empty cursor skips the loop, so an empty table gives an empty list and the
			// cursor is still passed to closeCursor.
			if (cur != null && cur.getCount() > 0) {
				// Each row becomes a new Phone2_5 filled by column name, so the physical column
				// order of the table does not matter here.
				while (cur.moveToNext()) {
					Phone2_5 temp = new Phone2_5();
					temp.setAccount(cur.getString(cur.getColumnIndex("account")));
					temp.setPassword(cur.getString(cur
							.getColumnIndex("password")));
					temp.setUid(cur.getLong(cur.getColumnIndex("uid")));
					temp.setNikname(cur.getString(cur.getColumnIndex("nikname")));
					temp.setMac(cur.getString(cur.getColumnIndex("mac")));

					// The three gateway columns are put back together into a Sevice, reversing how
					// save spread them out.
					gatewaySeviceTemp.setIp(cur
							.getString((cur.getColumnIndex("gatewaySevice_ip"))));
					gatewaySeviceTemp
							.setPort(cur.getInt((cur
									.getColumnIndex("gatewaySevice_port"))));
					gatewaySeviceTemp
							.setCommunicationType(cur
									.getInt(cur
											.getColumnIndex("gatewaySevice_communicationType")));
					temp.setGatewaySevice(gatewaySeviceTemp);

					standbyGatewaytemp.setIp(cur
							.getString(cur
									.getColumnIndex("standbyGatewaySevice_ip")));
					standbyGatewaytemp
							.setPort(cur.getInt(cur
									.getColumnIndex("standbyGatewaySevice_port")));
					standbyGatewaytemp
							.setCommunicationType(cur
									.getInt(cur
											.getColumnIndex("standbyGatewaySevice_communicationType")));
					temp.setStandbyGatewaySevice(standbyGatewaytemp);

					severtemp.setIp(cur
							.getString((cur.getColumnIndex("sevice_ip"))));
					severtemp.setPort(cur.getInt((cur
							.getColumnIndex("sevice_port"))));
					severtemp.setCommunicationType(cur.getInt(cur
							.getColumnIndex("sevice_communicationType")));
					temp.setSevice(severtemp);

					standbySevertemp.setIp(cur
							.getString((cur.getColumnIndex("standbysevice_ip"))));
					standbySevertemp.setPort(cur.getInt((cur
							.getColumnIndex("standbysevice_port"))));
					standbySevertemp.setCommunicationType(cur.getInt(cur
							.getColumnIndex("standbysevice_communicationType")));
					temp.setStandbysevice(standbySevertemp);

					// Only ip and port are read for webSevice, matching the two columns save
					// writes; its communication type stays at the int default 0.
					webSevertemp.setIp(cur.getString(cur
							.getColumnIndex("webSevice_ip")));
					webSevertemp.setPort(cur.getInt(cur
							.getColumnIndex("webSevice_port")));
					temp.setWebSevice(webSevertemp);

					// heartRound was written as text by save and is read back here as a double.
					temp.setHeartRound(cur.getDouble(cur
							.getColumnIndex("heartRound")));
					temp.setTimeout(cur.getLong(cur.getColumnIndex("timeout")));
					temp.setEnable(cur.getInt(cur.getColumnIndex("enable")));
					temp.setMulticastip((cur.getString(cur
							.getColumnIndex("multicastip"))));
					temp.setMulticastport(cur.getInt(cur
							.getColumnIndex("multicastport")));
					temp.setGlobalKey(cur.getString(cur
							.getColumnIndex("globalKey")));
					temp.setCommunicationKey(cur.getString(cur
							.getColumnIndex("communicationKey")));
					temp.setUsingKey(cur.getString(cur.getColumnIndex("usingKey")));
					temp.setEncryptedcommunication(cur.getInt(cur
							.getColumnIndex("encryptedcommunication")));
					temp.setApplicationencryption(cur.getInt(cur
							.getColumnIndex("applicationencryption")));
					temp.setToken(cur.getString(cur.getColumnIndex("token")));

					list.add(temp);
				}

			}
			// The cursor is closed only after every row has been copied into objects.
			SQLUtils.closeCursor(cur);
			return list;

		} catch (Exception e) {

		}
		return new ArrayList<Phone2_5>();

	}

	/**
	 * 更新数据
	 */
	public boolean update(SQLiteDatabase db) {
		if (!db.isOpen()) {
			return false;
		}
		// Replacement is delete-all then insert: if the delete reports failure nothing is saved
		// and false is returned; if the delete succeeds but save fails, the table is left empty
		// and false is returned.
		boolean flag1 = delete(db);
		boolean flag2 = false;

		if (flag1) {
			flag2 = save(db);
		} else {

			return false;
		}

		if (flag1 && flag2) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 删除所有数据
	 */
	public boolean delete(SQLiteDatabase db) {
		// A closed database returns false; otherwise every row of the table is removed, not only a
		// row that matches this object.
		if (!db.isOpen()) {
			return false;
		}
		return SQLUtils.deleteAll(db, TABLE_NAME);
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNikname() {
		return nikname;
	}

	public void setNikname(String nikname) {
		this.nikname = nikname;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public Sevice getGatewaySevice() {
		return gatewaySevice;
	}

	public void setGatewaySevice(Sevice gatewaySevice) {
		this.gatewaySevice = gatewaySevice;
	}

	public Sevice getStandbyGatewaySevice() {
		return standbyGatewaySevice;
	}

	public void setStandbyGatewaySevice(Sevice standbyGatewaySevice) {
		this.standbyGatewaySevice = standbyGatewaySevice;
	}

	public Sevice getSevice() {
		return sevice;
	}

	public void setSevice(Sevice sevice) {
		this.sevice = sevice;
	}

	public Sevice getStandbysevice() {
		return standbysevice;
	}

	public void setStandbysevice(Sevice standbysevice) {
		this.standbysevice = standbysevice;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public Sevice getWebSevice() {
		return webSevice;
	}

	public void setWebSevice(Sevice webSevice) {
		this.webSevice = webSevice;
	}

	public String getGlobalKey() {
		return globalKey;
	}

	public void setGlobalKey(String globalKey) {
		this.globalKey = globalKey;
	}

	public String getCommunicationKey() {
		return communicationKey;
	}

	public void setCommunicationKey(String communicationKey) {
		this.communicationKey = communicationKey;
	}

	public String getUsingKey() {
		return usingKey;
	}

	public void setUsingKey(String usingKey) {
		this.usingKey = usingKey;
	}

	public int getEncryptedcommunication() {
		return encryptedcommunication;
	}

	public void setEncryptedcommunication(int encryptedcommunication) {
		this.encryptedcommunication = encryptedcommunication;
	}

	public int getApplicationencryption() {
		return applicationencryption;
	}

	public void setApplicationencryption(int applicationencryption) {
		this.applicationencryption = applicationencryption;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public double getHeartRound() {
		return heartRound;
	}

	public void setHeartRound(double heartRound) {
		this.heartRound = heartRound;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getMulticastip() {
		return multicastip;
	}

	public void setMulticastip(String multicastip) {
		this.multicastip = multicastip;
	}

	public int getMulticastport() {
		return multicastport;
	}

	public void setMulticastport(int multicastport) {
		this.multicastport = multicastport;
	}

	/**
	 * Builds a one-line dump of every field and nests each Sevice's own toString inside it.
	 */
	@Override
	public String toString() {
		return "Phone [account=" + account + ",  password=" + password
				+ ", uid=" + uid + ",nikname=" + nikname + ",mac=" + mac
				+ ", gatewaySevice=" + gatewaySevice
				+ ", standbyGatewaySevice=" + standbyGatewaySevice
				+ ", sevice=" + sevice + ", standbysevice=" + standbysevice
				+ ", webSevice=" + webSevice + ", heartRound=" + heartRound
				+ ", timeout=" + timeout + ",enanle" + enable + ",multicastip="
				+ multicastip + ",multicastport=" + multicastport
				+ ", globalKey=" + globalKey + ", communicationKey="
				+ communicationKey + ", usingKey=" + usingKey
				+ ",encryptedcommunication" + encryptedcommunication
				+ ",applicationencryption " + applicationencryption
				+ ",token " + token + "]";
	}

}
