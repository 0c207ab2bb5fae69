/*
 * Runs an embedded HTTP server on a loopback port for the app's HTML pages and adapts the requests
 * it relays to the back-end servers. The constructor registers handlers for local info, temporary
 * file downloads and to-do requests. The base server calls expandTemplate to replace ($name)
 * variables in page parameters, and prepareRequest to add common fields, a token and the target
 * address before sending. It calls handleResponse to store any returned token. The bound web view
 * is shared with the handlers and loading tasks, which post show and hide calls to it around
 * relayed requests.
 */
package com.syravio.android.simple.net;

import httpserver.BaseWebServer;
import httpserver.HttpParams;

import android.os.Build;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.MainApplication;
import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.tool.web.TztWebView;

import protocol.Request;
import protocol.Response;
import protocol.ServerAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * web服务类，主要针对手机版html文件逻辑而设。
 */
public class LocalWebServer extends BaseWebServer {
	/**
	 * web服务端口
	 */
	public static final int webServerPort = findFreePort();

	/**
	 * 选择web服务要访问的服务器地址和端口信息
	 * @param linkType 链路类型
	 */
	static ServerAddress selectServerInfo(int linkType) {
		// Maps a link type to a server address: 2 prefers the download server, 3 the alternate
		// server and 0 always uses the default server. Any other value prefers the up server,
		// including the 1 used by the constructor and by prepareRequest when no link type is
		// given. Every branch falls back to the default server, e.g. link type 3 with no alternate
		// configured yields the default.
		switch (linkType) {
			case 2: {
				if (AppConfig.serverConfig.hasDownloadServer()) {
					return StringUtils.downloadServer;
				}
				return StringUtils.defaultServer;
			}
			case 3 : {
				ServerAddress serverInfo = StringUtils.alternateServer;
				if (serverInfo == null) {
					serverInfo = StringUtils.defaultServer;
				}
				return serverInfo;
			}
			case 0: {
				return StringUtils.defaultServer;
			}
			default: {
				if (AppConfig.serverConfig.hasUpServer()) {
					return StringUtils.upServer;
				}
				return StringUtils.defaultServer;
			}
		}
	}
	
	/**
	 * Web view that receives loading tasks and supplies the page listener and URL rewriter; bind
	 * can replace it later, and prepareRequest and handleResponse skip posting when it is null.
	 */
	TztWebView webView;
	
	/**
	 * 构建一个Web服务对象
	 */
	public LocalWebServer(TztWebView webView, boolean bAuth) {
		// The base server gets the link type 1 address, the port chosen once when the class loads,
		// and the app's files directory.
		super(MainApplication.getInstance(), selectServerInfo(1), webServerPort, MainApplication.getInstance().getFilesDir(), bAuth);
		this.webView = webView;
		// 读取本地数据数据
		addRequestHandler("/reqlocal", new LocalInfoHandler(this));

		// 临时文件下载接口
		addRequestHandler("/reqbinary", new TempFileDownloadHandler(this, this));

		// 待办事项接口
		addRequestHandler("/reqsofttodo", new SoftTodoHandler(this));
	}

	/**
	 * Reads upgrade settings by original key name, ignoring case, and starts a soft upgrade only
	 * when tztForceUpdateSoft is positive. For example, tztForceUpdateSoft=2 with tztUrl set calls
	 * startSoftUpgrade with that URL and true as the third argument; any other positive value
	 * passes false.
	 */
	void applyServerSettings(HttpParams params) {
		String url = "";
		int upSoftMode = 0;
		Set keys = params.keySet();
		for (Object keyObj : keys) {
			String key = (String) keyObj;
			// A failure on one parameter, such as a null value, is swallowed, so the remaining
			// parameters are still read.
			try {
				String originalKey = params.getOriginalKey(key);
				String value = params.get(key);
				if (originalKey.equalsIgnoreCase("SaveShareSetting")) // 设置服务器站
				{
					AppConfig.getInstance().saveShareSetting = value.equals("1");
				} else if (originalKey.equalsIgnoreCase("tztForceUpdateSoft")) {
					upSoftMode = StringUtils.toInt(value);
				} else if (originalKey.equalsIgnoreCase("tztUrl")) {
					url = value;
				}
			} catch (Exception ex) {
			}
		}
		// 传递过来的信息中有升级类型
		// 则根据此信息决定应用模式
		if (upSoftMode > 0) {
			// Upgrade failures are swallowed, so the caller gets no signal of them.
			try {
				AppConfig.getInstance().startSoftUpgrade(AppConfig.currentForm, url, upSoftMode == 2, null);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 获取Web服务器的基地址
	 */
	public final static String getBaseUrl() {
		return "http://" + "127.0.0.1:" + webServerPort;
	}
	
	/**
	 * 按请求的参数名构建一份返回给页面的本地信息
	 */
	final String buildAppInfoJson(HttpParams params) {
		// Only the listed lower-case names produce output, and the parameter values themselves are
		// ignored; unknown names are skipped, so an empty or unmatched request returns {}.
		JSONObject appInfo = new JSONObject();
		try {
			Set keys = params.keySet();
			for (Object keyObj : keys) {
				String key = (String) keyObj;
				// The JSON key is the upper-cased request key, e.g. username becomes USERNAME.
				String capsKey = key.toUpperCase(Locale.CHINA);
				if (key.equals("username")) {
					// Login fields are left out entirely when nobody is logged in, rather than
					// sent as empty.
					if (AppConfig.tradeLogon != null) {
						appInfo.put(capsKey, AppConfig.tradeLogon.userName);
					}
				} else if (key.equals("lastnetaddr")) {
					if (AppConfig.tradeLogon != null) {
						appInfo.put(capsKey, AppConfig.tradeLogon.lastNetAddr);
					}
				} else if (key.equals("tztfundaccount")) {
					if (AppConfig.tradeLogon != null) {
						appInfo.put(capsKey, AppConfig.tradeLogon.fundAccount);
					}
				} else if (key.equals("mobilecode")) {
					appInfo.put(capsKey, AppConfig.mobileCode);
				} else if (key.equals("appname")) {
					appInfo.put(capsKey, AppConfig.getInstance().appName);
				} else if (key.equals("upversion")) {
					appInfo.put(capsKey, AppConfig.getInstance().upVersion);
				} else if (key.equals("localversion")) {
					appInfo.put(capsKey, "[20140410]003");
				} else if (key.equals("tfrom")) {
					appInfo.put(capsKey, AppConfig.serverConfig.tfrom);
				}
				// web服务端口
				else if (key.equals("webserverport")) {
					appInfo.put(capsKey, webServerPort);
				}
			}
		} catch (Exception e) {
		}

		// An exception ends the loop early, but whatever was collected up to that point is still
		// returned.
		return appInfo.toString();
	}

	/**
	 * 寻找一个可用的Web服务端口
	 */
	private static int findFreePort() {
		// The start port falls in 10240..20239, since nextInt(10000) returns 0..9999 and abs
		// leaves it unchanged; ports are then tried upward from there.
		int port = 10240 + Math.abs((new Random().nextInt(10000)));

		// Stops below 65000 and returns -1 when every candidate fails to bind.
		while (port < 65000) {
			ServerSocket socket = null;
			try {
				// The probe binds to the local host address with the default backlog and closes at
				// once, so the real server can take the port; an IOException means the port is
				// busy and the next one is tried.
				socket = new ServerSocket(port, 0, InetAddress.getLocalHost());
				socket.close();
				return port;
			} catch (IOException e) {
			}
			port++;
		}
		return -1;
	}

	/**
	 * 获取模版变量的实际值
	 * @param params
	 */
	@Override
	public void expandTemplate(HttpParams params) {
		// tokentype picks whose login values fill the variables: 0, the default, uses the trade
		// logon and 1 the credit logon. With 2, only the token is filled; with any other value
		// those variables add nothing.
		int tokentype = params.getInt("tokentype", 0);
		String originalKey, paramValue, newValue, strTemplate;
		int nStartIdx, nEndIdx;
		// Set when ($signature) is seen, so the signature is computed once, after all other
		// variables are expanded.
		boolean bExpandSign = false;
		Set keys = params.keySet();
		for (Object keyObj : keys) {
			String key = (String) keyObj;
			originalKey = params.getOriginalKey(key);
			paramValue = params.get(key);

			// Only values containing ($ are rewritten; matches are consumed left to right by
			// cutting paramValue after each closing parenthesis.
			if (paramValue != null && paramValue.indexOf("($") >= 0)
			{
				newValue = "";
				do {
					nStartIdx = paramValue.indexOf("($");
					if (nStartIdx < 0) {
						break;
					}

					// 获取变量的模版字符串
					nEndIdx = paramValue.indexOf(")", nStartIdx);
					// A ($ with no later ) ends expansion; the unparsed tail, including the ($, is
					// appended unchanged after the loop.
					if (nEndIdx <= nStartIdx) {
						break;
					}

					// 获取变量之前的字符串添加进结果
					newValue += paramValue.substring(0, nStartIdx);

					// Names are compared in lower case, so ($MobileCode) and ($mobilecode) match
					// alike; e.g. x($MobileCode)y becomes x, then the mobile code, then y.
					strTemplate = paramValue.substring(nStartIdx + 2, nEndIdx).toLowerCase(Locale.CHINA);

					// 对获取到的字符串进行变量替换
					if (strTemplate.equals("mobilecode")) {
						newValue += AppConfig.mobileCode;
					} else if (strTemplate.equals("checkkey")) {
						newValue += AppConfig.checkKey;
					} else if (strTemplate.equals("cfrom")) {
						newValue += AppConfig.getInstance().cfrom;
					} else if (strTemplate.equals("tfrom")) {
						newValue += AppConfig.serverConfig.tfrom;
					} else if (strTemplate.equals("from")) {
						newValue += AppConfig.getInstance().cfrom;
					} else if (strTemplate.equals("upversion")) {
						newValue += AppConfig.getInstance().upVersion;
					} else if (strTemplate.equals("localversion")) {
						newValue += "[20140410]003";
					} else if (strTemplate.equals("devicemodel")) {
						newValue += Build.MODEL + " Android " + Build.VERSION.RELEASE;
					}else if (strTemplate.equals("account")) {
						// 用户名
						switch (tokentype) {
							// This and the other login-based variables append nothing when the
							// matching logon is null.
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.account;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.account;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("accounttype")) {
						// 账户类型
						switch (tokentype) {
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.accountType;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.accountType;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("password")) {
						// 密码
						switch (tokentype) {
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.password;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.password;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("fund_account")) {
						// 资金账户
						if (AppConfig.tradeLogon != null) {
							// fund_account always reads the trade logon, whatever tokentype is.
							newValue += AppConfig.tradeLogon.fundAccount;
						}
					} else if (strTemplate.equals("yybcode")) {
						// 营业部Code
						switch (tokentype) {
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.yybCode;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.yybCode;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("token")) {
						// token
						switch (tokentype) {
							case 0: {
								// A null token is appended as the text null by string
								// concatenation.
								newValue += RequestPacket.token;
								break;
							}
							case 1: {
								newValue += RequestPacket.creditToken;
								break;
							}
							case 2: {
								newValue += RequestPacket.hkToken;
								break;
							}
						}
					} else if (strTemplate.equals("usercode")) {
						// 用户代码
						switch (tokentype) {
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.userCode;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.userCode;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("khbranch")) {
						// 客户分支号
						switch (tokentype) {
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.khBranch;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.khBranch;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("oskey")) {
						switch (tokentype) {
							case 0: {
								if (AppConfig.tradeLogon != null) {
									newValue += AppConfig.tradeLogon.osKey;
								}
								break;
							}
							case 1: {
								if (AppConfig.creditLogon != null) {
									newValue += AppConfig.creditLogon.osKey;
								}
								break;
							}
							case 2: {
								break;
							}
						}
					} else if (strTemplate.equals("maxcount")) {
						// 最大返回数量
						newValue += 30;
					} else if (strTemplate.equals("stockcode")) {
						newValue += FormBase.stockCode;
					} else if (strTemplate.equals("stockname")) {
						newValue += FormBase.stockName;
					} else if (strTemplate.equals("selfstocklist")) {
						// The self stock list is loaded on demand when it is empty, before being
						// formatted.
						if (StringUtils.isEmptyList(AppConfig.selfStockList)) {
							AppConfig.getInstance().loadSelfStockList();
						}
						newValue += AppConfig.getInstance().formatStockList(AppConfig.selfStockList);
					} else if (strTemplate.equals("reqno")) {
						// reqno is the current time in milliseconds, so it changes from one
						// expansion to the next.
						newValue += System.currentTimeMillis();
					} else if (strTemplate.equals("signature")) {
						// The placeholder is written back unchanged and filled in by the signature
						// pass after the loop.
						newValue += "($signature)";
						bExpandSign = true;
					} else {
						// 使用url变量转换模块进行变量值的转换
						String strVarValue = "";
						// Other names are looked up through the web view's URL rewriter when one
						// exists.
						if (webView.getUrlRewriter() != null) {
							strVarValue = webView.getUrlRewriter().getValue(strTemplate);
						}
						// Unknown or empty-valued variables keep their original ($name) text.
						if (strVarValue == null || strVarValue.length() <= 0) {
							// 没有要转换的变量
							newValue += paramValue.substring(nStartIdx, nEndIdx + 1);
						} else {
							newValue += strVarValue;
						}

					}

					// 截取剩下的字符串，继续判断有没有需要替换的变量
					paramValue = paramValue.substring(nEndIdx + 1, paramValue.length());
				} while (true);

				// 添加不包含变量的字符串
				if (paramValue.length() > 0) {
					newValue += paramValue;
				}

				// The value is stored under the original key, so the caller sees the parameter
				// with its original spelling.
				params.put(originalKey, newValue);
			} else if (key.equals("scrolltotop") && "1".equals(paramValue)) {
				// 置WebView滚动到顶部
				webView.scrollToTop();
			}
		}
		
		if (bExpandSign) {
			// The signature is computed from the original parameter; when the rewriter is absent
			// or returns nothing, ($signature) stays in the value.
			String url = params.get("original");
			if (webView.getUrlRewriter() != null) {
				String strVal = webView.getUrlRewriter().getSignature(url);
				if (strVal != null && strVal.length() > 0) {
					// 只替换第一个包含签名变量的参数
					keys = params.keySet();
					for (Object keyObj : keys) {
						String key = (String) keyObj;
						originalKey = params.getOriginalKey(key);
						paramValue = params.get(key);
						
						if (paramValue.indexOf("($signature)") >= 0) {
							newValue = paramValue.replace("($signature)", strVal);
							params.put(originalKey, newValue);
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * 处理发送数据包前的数据包修改
	 * @param request
	 */
	@Override
	public void prepareRequest(Request request) {
			// Overwrites the common fields on every outgoing request, so page-supplied values for
			// them are replaced.
			request.setParam("MobileCode", AppConfig.mobileCode);
			request.setParam("MobileType", "3");
			request.setParam("cfrom", AppConfig.getInstance().cfrom);
			request.setParam("tfrom", AppConfig.serverConfig.tfrom);
			String tokenValue = RequestPacket.token;
			// The token follows tokentype the same way handleResponse stores it: 1 credit, 2 hk,
			// and anything else the trade token.
			switch (request.getIntParam("tokentype")) {
			case 1: {
				tokenValue = RequestPacket.creditToken;
				break;
			}
			case 2: {
				tokenValue = RequestPacket.hkToken;
				break;
			}
			default: {
				tokenValue = RequestPacket.token;
				break;
			}
			}
			request.setParam("Token", tokenValue);
			
			
			// 依链路类型来更新Request的请求地址
			int linkType = request.getIntParam("reqlinktype", 1);
			// A missing reqlinktype defaults to 1, which selectServerInfo routes to the up server
			// when one is configured.
			request.serverAddress = selectServerInfo(linkType);

			// The logged-in account is set only for market type 1600 on link type 1 with a trade
			// logon, and never for action ids 100 and 104.
			if (AppConfig.serverConfig.marketType == 1600 &&
					linkType == 1 && AppConfig.tradeLogon != null &&
							request.actionId != 100 &&
							request.actionId != 104) {
				request.setParam("Account", AppConfig.tradeLogon.account);
			}
			
			// Loading is shown before sending; handleResponse posts the matching hide task,
			// otherwise the indicator would stay up.
			if (webView != null) {
				webView.post(new ShowLoadingTask(this));
			}
	}

	/**
	 * 处理返回的数据包
	 * @param request
	 * @param response
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		if (response != null) {
			switch (request.getIntParam("tokentype")) {
			case 1: {
				// When the response carries no Token, the getParam default keeps the current
				// token.
				RequestPacket.creditToken = response.getParam("Token", RequestPacket.creditToken);
				break;
			}
			case 2: {
				RequestPacket.hkToken = response.getParam("Token", RequestPacket.hkToken);
				break;
			}
			default: {
				RequestPacket.token = response.getParam("Token", RequestPacket.token);
				break;
			}
			}
		}
		
		// The hide task is posted even for a null response, so the loading shown in prepareRequest
		// is also cleared when a request fails.
		if (webView != null) {
			webView.post(new HideLoadingTask(this));
		}
	}

	/**
	 * 给其设置一个WebView
	 * @param webview
	 */
	public void bind(TztWebView webview) {
		// Replaces the web view used for loading tasks, variable lookup and scrolling; handlers
		// read it through this server, so they follow the change.
		this.webView = webview;
	}

}
