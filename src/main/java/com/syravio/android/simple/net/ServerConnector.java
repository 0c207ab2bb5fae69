/*
 * Builds one encrypted request packet from page parameters and sends it to a back-end server,
 * turning socket failures into IOExceptions with user-facing messages. The constructor resolves
 * host, port and token type from the parameters, then collects the rest plus the fields from
 * addCommonParams. It joins them as name=value lines and wraps them with encodePacket. exchange
 * then sends the stored bytes. If the parameters have no action, no packet is built and exchange
 * fails.
 */
package com.syravio.android.simple.net;

import httpserver.HttpParams;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.tool.Logger;
import com.tztEncrypt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import protocol.Wire;

/**
 * 与服务器通讯的连接实例
 */
public class ServerConnector {
	final String tag = "Connector";

	/**
	 * socket 接收或发送超时,网络断开时
	 */
	private final String timeoutHint = "可能是长时间未进行操作或无线网络信号意外中断引起的，请重试！如仍然有问题，请检查无线网络信号是否良好或重启设备";
	
	/**
	 * socket 连接服务器失败
	 */
	private final String connectFailMsg = "连接服务器失败，可能是长时间未进行操作或无线网络信号意外中断引起的，请重试！如仍然有问题，请检查无线网络信号是否良好或重启设备";
	
	/**
	 * socket 发送数据失败
	 */
	private final String sendFailMsg = "发送数据失败，可能是长时间未进行操作或无线网络信号意外中断引起的，请重试！如仍然有问题，请检查无线网络信号是否良好或重启设备";
	
	/**
	 * socket 接收服务器数据失败
	 */
	private final String receiveFailMsg = "接收数据失败，可能是长时间未进行操作或无线网络信号意外中断引起的，请重试！如仍然有问题，请检查无线网络信号是否良好或重启设备";


	public Socket socket = null;
	private DataInputStream input = null;
	private DataOutputStream output = null;
	/**
	 * Taken from the tokentype parameter; selects which stored token addCommonParams adds.
	 */
	int tokenType = 0;

	// 应用端还原的发送数据包
	byte[] requestBytes = null;

	// 真正发送和接收使用的数据
	byte[] sendBuffer;
	final String clientType = "3";
	// 错误码
	int lastErrorCode = 2013;

	// 以下是本应用端需要的变量
	Map headers = new HashMap();
	Map extraParams = new HashMap();
	/**
	 * Ordered name/value pairs, page parameters first and common fields after, which fixes the
	 * line order of the packet.
	 */
	ArrayList paramList = new ArrayList();
	JSONObject jsonBody = new JSONObject();

	/** 连接服务器的IP */
	String host;
	/** 连接服务器的端口 */
	int port;
	// 网络模式
	int networkMode;
	// 重新请求模式
	int retryMode;
	// 是否启用安全协议模式
	boolean secure;

	public ServerConnector(String serverHost, int serverPort, String strCheckKey, String strMethod, HttpParams params,
			boolean bSecure) {
		this.host = serverHost;
		this.port = serverPort;
		Logger.log(tag, host + ":" + port);
		// 获取网络模式
		networkMode = AppConfig.getInstance().networkMode;
		retryMode = AppConfig.getInstance().retryMode;
		// 网络模式为0或3时启用安全模式
		secure = (networkMode == 0 || networkMode == 3);

		String strAction = "";
		// 获取请求参数
		boolean bHasMobileCode = false;
		// The listed names are consumed or dropped, and every other parameter is kept under its
		// original key spelling.
		Set keys = params.keySet();
		for (Object keyObj : keys) {
			String key = (String) keyObj;
			String originalKey = params.getOriginalKey(key);
			String value = params.get(key);
			if (key.equals("action")) {
				strAction = value;
			} else if (key.equals("tokentype")) {
				tokenType = StringUtils.toInt(value);
			} else if (key.equals("address")) {
				// 设置了address参数时，要以address参数指定的服务器地址访问此服务器
				host = value;
			} else if (key.equals("defaultport")) {
				// 设置了defaultport参数时，要以defaultport参数指定的端口访问此服务器
				this.port = StringUtils.toInt(value);
			}
			// 这些参数由公共参数统一添加，这里不传递
			else if (key.equals("mobiletype") || key.equals("cfrom") || key.equals("tfrom") || key.equals("token")
					|| key.equals("zlib")) {
			} else if (key.equals("mobilecode")) {
				// 对于自定义MobileCode，只有指定客户端手机号才设给服务器，不进行转换
				if (StringUtils.isEmpty(value) || (value.indexOf("($") >= 0 && value.indexOf(")") > 0)) {
				} else {
					// A literal mobile code is kept and stops addCommonParams from adding the
					// app's own; empty values or ones still holding an unexpanded ($...) are
					// dropped.
					paramList.add(new String[] { originalKey, value });
					bHasMobileCode = true;
				}
			} else {
				paramList.add(new String[] { originalKey, value });
			}
		}
		// Without an action, requestBytes stays null and exchange reports a send failure.
		if (strAction.length() > 0) {
			try {
				lastErrorCode = 2003;

				addCommonParams(strAction, tokenType, bHasMobileCode, clientType);

				String strRequest = "";
				for (int i = 0; i < paramList.size(); ++i) {
					String strName = ((String[]) paramList.get(i))[0];
					String strValue = ((String[]) paramList.get(i))[1];
					// Each pair becomes one line ending in CRLF, e.g. action=100 followed by a
					// carriage return and line feed.
					strRequest += strName + "=" + strValue + "\r\n";
				}
				requestBytes = strRequest.getBytes("UTF-8");
				requestBytes = encodePacket(requestBytes);
			} catch (Exception ex) {
			}
		}
	}


	/**
	 * Appends the shared fields after the page parameters; MobileCode is skipped when the page
	 * supplied one, and ZLib is added only for a non-empty type, which the constructor passes as
	 * 3.
	 */
	public void addCommonParams(String action, int tokentype, boolean bHasMobileCode, String zlibType) {
		paramList.add(new String[] { "action", action });
		if (!bHasMobileCode) {
			paramList.add(new String[] { "MobileCode", AppConfig.mobileCode });
		}
		paramList.add(new String[] { "MobileType", "3" });
		paramList.add(new String[] { "cfrom", AppConfig.getInstance().cfrom });
		paramList.add(new String[] { "tfrom", AppConfig.serverConfig.tfrom });
		switch (tokentype) {
		case 1: {
			paramList.add(new String[] { "Token", RequestPacket.creditToken });
			break;
		}
		case 2: {
			paramList.add(new String[] { "Token", RequestPacket.hkToken });
			break;
		}
		default: {
			paramList.add(new String[] { "Token", RequestPacket.token });
			break;
		}
		}
		if (!StringUtils.isEmpty(zlibType)) {
			paramList.add(new String[] { "ZLib", zlibType });
		}
	}

	/**
	 * 编码数据包：加密后加上6字节包头（标志和小端长度）
	 */
    public byte[] encodePacket(byte[] body) {
		// A null body returns null; otherwise the encrypted body is prefixed with two fixed marker
		// bytes and a four-byte length of the encrypted body.
		byte[] newBody = null;
		// 提交加密
		if (body != null) {
			byte[] retBody = tztEncrypt.encrypt(body);
			int newLen = retBody.length;
			newBody = new byte[newLen + 6];
			newBody[0] = (byte) 0xD3;
			newBody[1] = (byte) 0x07;
			// Length bytes are written lowest first, e.g. 300 (0x012C) is written as 0x2C, 0x01,
			// 0x00, 0x00.
			newBody[2] = (byte) newLen;
			newBody[3] = (byte) (newLen >> 8);
			newBody[4] = (byte) (newLen >> 16);
			newBody[5] = (byte) (newLen >> 24);
			System.arraycopy(retBody, 0, newBody, 6, newLen);
		}
		return newBody;
    }

	/**
	 * 发送请求包并读取服务器的应答包，返回应答字段
	 */
	public Map exchange() throws IOException {
		// requestBytes is null when the constructor found no action.
		if (requestBytes == null) {
			throw new IOException(sendFailMsg);
		}
		try {
			// Sends to the host and port resolved in the constructor, with 30000 as the timeout
			// value.
			return Wire.exchange(host, port, requestBytes, 30000);
		} catch (SocketTimeoutException ex) {
			throw new IOException(timeoutHint, ex);
		} catch (ConnectException ex) {
			throw new IOException(connectFailMsg, ex);
		} catch (IOException ex) {
			throw new IOException(receiveFailMsg, ex);
		}
	}
}
