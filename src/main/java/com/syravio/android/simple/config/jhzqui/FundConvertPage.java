/*
 * Drives a fund conversion form: the user picks an outgoing fund from a server list, the page
 * loads the funds it can convert into, and then it sends a conversion of the entered share amount.
 * Value updates go through onFieldChanged with action -1 (attach the click listener), 1 (request
 * that field's list) or 2 (store a value). Requests are RequestPacket actions REQUEST_OUTLIST,
 * REQUEST_INNAME and REQUEST_CONVERT. buildRequest fills each packet, and onResponse parses the
 * reply into the outgoing lists or into grid. currentTag records which field started the last
 * request, and onRequestComplete uses it to open the outgoing fund picker, whose choice comes back
 * through onDialogResult as selectedIndex.
 */
package com.syravio.android.simple.config.jhzqui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.FundPickerDialog;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.base.PageMessage;
import com.syravio.android.simple.layout.FieldHelper;
import com.syravio.android.simple.tool.Logger;
import com.syravio.android.simple.tool.tztSpinner;

import java.util.LinkedList;

public class FundConvertPage extends BasePage
{
	/**
	 * Column positions in the incoming-fund grid. A value of -1 means the reply gave none, and the
	 * reads below check that the index is >= 0 and within the row before using it.
	 */
	public int fundCodeIndex = -1;
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int drawIndex = -1;

	public int fundNameIndex = -1;
	public int fundStateIndex = -1;
	public int priceIndex = -1;

	public int fundCompanyCodeIndex = -1;
	public int fundCompanyNameIndex = -1;

	/**
	 * Filled by parseFundGrid. Row 0 is never offered in the spinner, so spinner entry p is grid
	 * row p+1.
	 */
	public String[][] grid;// 可转入基金grid

	/**
	 * Set to a field tag before requestData, which picks the request action from it.
	 * requestConvert clears it, so a later requestData call sends nothing until a field sets it
	 * again.
	 */
	public String currentTag = "";// 当前事件发出的表格的tag

	protected LinkedList pendingList = new LinkedList();

	/**
	 * Company codes of the outgoing rows, filled only when pageInfo.type is 2517. selectedIndex
	 * indexes it to set fundCompanyCode.
	 */
	private LinkedList fundCompanyCodes = new LinkedList();// 转出基金grid的公司代码列
	/**
	 * outCodeList holds the picker labels and outRowList holds the matching rows {code, name,
	 * price, JJKYIndex column, company code}. Both are appended together in parseOutCodes, so one
	 * index addresses both.
	 */
	public LinkedList outCodeList = new LinkedList();// 转出基金代码列表
	public LinkedList outRowList = new LinkedList();// 转出基金grid;

	/**
	 * Index picked in the outgoing fund dialog. selectedValue is the chosen outgoing code, which
	 * parseFundGrid drops from the incoming grid.
	 */
	public int selectedIndex = -1;
	public String selectedValue = "";

	/**
	 * fundCode is sent as FUNDCODE with the incoming list request and is cleared whenever an
	 * outgoing fund is chosen. fundCompanyCode comes from the chosen outgoing row and goes with
	 * the list and conversion requests.
	 */
	public String fundCode = "";
	public String fundCompanyCode = "";

	/**
	 * Action codes shared by requestData/requestConvert, buildRequest and onResponse to tell the
	 * three requests apart.
	 */
	private final static int REQUEST_CONVERT = 143;
	private final static int REQUEST_OUTLIST = 137;
	private final static int REQUEST_INNAME = 145;

	public FundConvertPage(Activity context, View parent, int _type,
			PageListener listener) {
		super(context, parent, listener, _type, true);
		setGravity(Gravity.LEFT);
		pageInfo.type = _type;
		initTitle();
		createLayout();
	}

	/**
	 * Uses action -1 only to attach outCodeClickListener to the outgoing code field, so nothing is
	 * requested until that field is clicked.
	 */
	public void focusOutCode() {
		View view = findViewWithTag("tradefund_zhuanhuan_outcode");
		if (view != null) {
			onFieldChanged(view, -1, "");
		}
	}

	public void clearFields() {
		setTitleBar(pageInfo.title, "", "");
	}


	/**
	 * Checks, in order, the outgoing code, the incoming code, that an amount is present and that
	 * it is > 0. It stops at the first failure with a message keyed 941. On success it shows a
	 * confirmation text keyed with pageInfo.type. The amount parses with default -1.0, so "abc"
	 * gives -1.0 and "0" gives 0.0, and both are rejected, while "100.5" passes.
	 */
	public void submitConvert() {
		String outcode = FieldHelper.getValue(this, "tradefund_zhuanhuan_outcode");
		String incode = FieldHelper.getValue(this, "tradefund_zhuanhuan_incode");
		String outname = FieldHelper.getValue(this, "tradefund_zhuanhuan_outname");
		String inname = FieldHelper.getValue(this, "tradefund_zhuanhuan_inname");
		String amount = FieldHelper.getValue(this, "tradefund_zhuanhuan_fene");
		if (StringUtils.isEmpty(outcode)) {
			showMessage(941, "", "请选择转出基金", 3);
			return;
		}
		String msg = "基金转换:\r\n";

		// 转出名称
		msg += "转出基金:" + outcode + "\r\n";
		if (StringUtils.isEmpty(outname)) {
			outname = "";
		}

		msg += "转出名称:" + outname + "\r\n";

		if (StringUtils.isEmpty(incode)) {
			showMessage(941, "", "请选择转入基金", 3);
			return;
		}
		msg += "转入基金:" + incode + "\r\n";
		if (StringUtils.isEmpty(inname)) {

		}
		msg += "转入名称:" + inname + "\r\n";

		if (StringUtils.isEmpty(amount)) {
			showMessage(941, "", "请输入转换份额", 3);
			return;
		}

		if (StringUtils.toDouble(amount, -1.0) <= 0.0) {
			showMessage(941, "", "输入的转换份额有误", 3);
			return;
		}

		msg += "转换份额:" + amount + "\r\n";

		showMessage(pageInfo.type, "", msg, 0);
	}

	/**
	 * Reads the incoming-fund reply into grid and removes rows whose code equals selectedValue, so
	 * the outgoing fund is not offered as its own target. fundCodeIndex is first read from
	 * StockIndex, but readColumnIndexes overwrites it from jjdmindex whenever the reply has rows
	 * and a Grid string. With MaxCount <= 0, grid keeps its previous content.
	 */
	private boolean parseFundGrid(RequestPacket packet) {
		fundCodeIndex = packet.response.getInt("StockIndex", -1);
		accountIndex = packet.response.getInt("AccountIndex", -1);
		contactIndex = packet.response.getInt("ContactIndex", -1);
		drawIndex = packet.response.getInt("DrawIndex", -1);

		if (packet.response.readInt("MaxCount") > 0) {
			String grid = packet.response.getString("Grid");
			if (grid != null) {
				this.grid = RequestPacket.toGrid(grid, RequestPacket.columnCount(grid, 13));

				readColumnIndexes(packet);
				// 去掉当前已选的转出基金
				if (fundCodeIndex >= 0 && fundCodeIndex < this.grid[0].length) {
					LinkedList outList = new LinkedList();
					for (int i = 0; i < this.grid.length; i++) {
						String row[] = this.grid[i];
						if (row != null && row.length > 0) {
							if (!row[fundCodeIndex].equals(selectedValue)) {
								outList.add(row);
							}
						}
					}
					// Rebuilt at the filtered size, so grid.length counts only the kept rows.
					this.grid = new String[outList.size()][];
					for (int i = 0; i < outList.size(); i++) {
						String row[] = (String[]) outList.get(i);
						if (row != null && row.length > 0) {
							this.grid[i] = row;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public void createLayout() {
		// Removes the old views first, so a repeated createLayout does not stack a second set of
		// fields. focusOutCode needs the new views to exist.
		this.removeAllViews();
		FieldHelper.inflateFields(this, "", pageInfo.type, type);
		initViews();
		focusOutCode();
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] b = null;
		switch (packet.action) {
		default:
			break;
		case REQUEST_OUTLIST:
			b = buildStartRequest(packet);
			break;
		case REQUEST_INNAME:
			b = buildFundListRequest(packet);
			break;
		case REQUEST_CONVERT:
			b = buildConvertRequest(packet);
			break;
		}
		return b;
	}

	private void readColumnIndexes(RequestPacket packet) {
		fundNameIndex = packet.response.getInt("jjmcindex", -1);
		fundStateIndex = packet.response.getInt("jjstateindex", -1);
		priceIndex = packet.response.getInt("priceindex", -1);
		fundCompanyCodeIndex = packet.response.getInt("jjgsdm", -1);
		fundCodeIndex = packet.response.getInt("jjdmindex", -1);
		fundCompanyNameIndex = packet.response.getInt("jjgsmc", -1);
	}


	@Override
	public void initTitle() {
		// The title is set before clearFields, which copies it into the title bar.
		pageInfo.title = "基金转换";
		clearFields();
	}

	/**
	 * Asks for up to 100 rows from position 0. With AppConfig.useFieldParams, the code and company
	 * code go as separate fields. Otherwise only FUNDCODE goes, packed into a CRLF-separated
	 * Hsstring.
	 */
	protected byte[] buildFundListRequest(RequestPacket packet) {
		String hs = "";
		try {
			packet.reset();
			packet.put("StartPos", "0");
			packet.put("MaxCount", "100");
			if(AppConfig.useFieldParams) {
				packet.put("FUNDCODE", fundCode);
				packet.put("JJDJGSDM", fundCompanyCode);
			}else {
				hs = "\r\n";
				hs += "FUNDCODE=" + fundCode + "\r\n";
				packet.put("Hsstring", hs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Asks for up to 1000 outgoing funds starting at position 1. Errors are logged, not rethrown.
	 */
	public byte[] buildStartRequest(RequestPacket packet) {
		try {
			packet.reset();

			int startPos = 1;
			int maxCount = 1000;

			packet.put("StartPos", startPos + "");
			packet.put("MaxCount", maxCount + "");

		} catch (Exception ex) {
			Logger.log("error", Logger.describe(ex));
		}
		return null;
	}

	@Override
	public void requestData(boolean refresh) {
		if (requesting) {
			return;
		}
		RequestPacket packet = null;
		if (currentTag.equals("tradefund_zhuanhuan_outcode")) {
			packet = new RequestPacket(REQUEST_OUTLIST, 1, this);
		} else if (currentTag.equals("tradefund_zhuanhuan_incode")) {
			packet = new RequestPacket(REQUEST_INNAME, 1, this);
		}

		if (packet != null) {
			requesting = true;
			packet.refresh = refresh;
			packet.send();
		}
	}

	public void onFieldChanged(View view, int action, String value) {
		if (view == null)
			return;
		String viewTag = (String) view.getTag();
		if (StringUtils.isEmpty(viewTag))
			return;
		if (viewTag.equals("tradefund_zhuanhuan_outcode")) {
			if(action == -1)
				view.setOnClickListener(outCodeClickListener);				
			else if (action == 1) {
				currentTag = viewTag;
				requestData(false);
			}
			if (action == 2) {
				// A non-empty outgoing choice clears fundCode, takes the company code at
				// selectedIndex and chains a REQUEST_INNAME through action 1 on the incoming
				// field. When fundCompanyCodes is empty, as it is for types other than 2517, no
				// incoming request follows.
				selectedValue = value;
				FieldHelper.setValue(this, viewTag, value);
				if (!StringUtils.isEmpty(value)) {
					fundCode = "";
					if (this.selectedIndex >= 0
							&& this.fundCompanyCodes != null
							&& this.fundCompanyCodes.size() > 0
							&& selectedIndex < this.fundCompanyCodes.size()) {
						fundCompanyCode = (String) this.fundCompanyCodes
								.get(selectedIndex);
						onFieldChanged(findViewWithTag("tradefund_zhuanhuan_incode"),
								1, "");
					}
				}
			}
		} else if (viewTag.equals("tradefund_zhuanhuan_outname")) {
			if (action == 2)
				FieldHelper.setValue(this, viewTag, value);
		} else if (viewTag.equals("tradefund_zhuanhuan_outjingzhi")) {
			if (action == 2)
				FieldHelper.setValue(this, viewTag, value);
		} else if (viewTag.equals("tradefund_zhuanhuan_outfene")) {
			if (action == 2)
				FieldHelper.setValue(this, viewTag, value);
		} else if (viewTag.equals("tradefund_zhuanhuan_incode")) {
			if (action == 1) {
				currentTag = viewTag;
				requestData(false);
			}
			if (action == 2
					&& view instanceof tztSpinner) {
				// Needs at least one row past row 0. The spinner lists codes from grid[1] onward,
				// and grid[1], the preselected entry, also fills the incoming name and price.
				if (grid != null && grid.length > 1) {
					ArrayAdapter adapter = new ArrayAdapter(
							AppConfig.context,
							android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					for (int i = 1; i < grid.length; i++) {
						if (this.fundCodeIndex >= 0
								&& this.fundCodeIndex < grid[i].length) {
							adapter.add(grid[i][this.fundCodeIndex]);
						}
					}
					((tztSpinner) view).setAdapter(adapter);
					((tztSpinner) view).setSelection(0);
					((tztSpinner) view)
							.setOnItemSelectedListener(inItemSelectedListener);

					if (this.fundNameIndex >= 0
							&& this.fundNameIndex < grid[1].length)
						onFieldChanged(
								findViewWithTag("tradefund_zhuanhuan_inname"),
								2,
								grid[1][this.fundNameIndex]);
					if (this.priceIndex >= 0
							&& this.priceIndex < grid[1].length)
						onFieldChanged(
								findViewWithTag("tradefund_zhuanhuan_injingzhi"),
								2,
								grid[1][this.priceIndex]);
				}
			}
		} else if (viewTag.equals("tradefund_zhuanhuan_inname")) {
			if (action == 2) {
				FieldHelper.setValue(this, viewTag, value);
			}
		} else if (viewTag.equals("tradefund_zhuanhuan_injingzhi")) {
			if (action == 2)
				FieldHelper.setValue(this, viewTag, value);
		} else if (viewTag.equals("tradefund_zhuanhuan_fene")) {
			if (action == 2)
				FieldHelper.setValue(this, viewTag, value);
		}
	}

	private View.OnClickListener outCodeClickListener = new OutCodeClickListener(this);// 转出基金代码

	AdapterView.OnItemSelectedListener inItemSelectedListener = new InNameSpinnerListener(this);// 转入基金名称

	/**
	 * REQUEST_INNAME fills the incoming spinner only if grid has a row past row 0. REQUEST_CONVERT
	 * clears the amount field. Any other type opens the outgoing picker when the outgoing field
	 * started the request.
	 */
	@Override
	public void onRequestComplete(int type) {
		if (type == REQUEST_INNAME) {
			if (grid != null && grid.length > 1) {
				onFieldChanged(findViewWithTag("tradefund_zhuanhuan_incode"),
						2, "");
			}
		} else if (type == REQUEST_CONVERT) {
			onFieldChanged(findViewWithTag("tradefund_zhuanhuan_fene"),
					2, "");
		} else if (currentTag.equals("tradefund_zhuanhuan_outcode")) {
			showOutCodeDialog("可转出基金");
		}
	}

	/**
	 * Takes the codes and amount from the fields as they stand when the packet is built, plus the
	 * company code of the chosen outgoing fund.
	 */
	private byte[] buildConvertRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.put("OFUNDCODE",
					FieldHelper.getValue(this, "tradefund_zhuanhuan_outcode"));
			packet.put("IFUNDCODE", FieldHelper.getValue(this, "tradefund_zhuanhuan_incode"));
			packet.put("JJDJGSDM", fundCompanyCode);
			packet.put("Volume", FieldHelper.getValue(this, "tradefund_zhuanhuan_fene"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		switch (packet.action) {
		default:
			return;
		case REQUEST_OUTLIST:
			parseOutCodes(packet);
			break;
		case REQUEST_CONVERT:
			showResult(packet);
			break;
		case REQUEST_INNAME:
			parseFundGrid(packet);
			break;
		}

		afterResponse(packet);

		try {
			initData();
		} catch (Exception ex) {
			System.out.println("initData Error");
			ex.printStackTrace();
		}

		endRequest();

	}

	/**
	 * Opens the picker with dialog key 936 only when there are outgoing codes. onDialogResult then
	 * receives the picked index as dialogType.
	 */
	public void showOutCodeDialog(String title) {
		if(title == null)
			title = "";
		if (outCodeList != null && outCodeList.size() > 0) {
			String[] items = new String[outCodeList.size()];
			for (int i = 0; i < outCodeList.size(); i++) {
				items[i] = (String) outCodeList.get(i);
			}

			new FundPickerDialog(AppConfig.context, this, 936, "选择"
					+ title, items);
			onDialogShown();
		}
	}

	/**
	 * Pushes the outgoing fund at selectedIndex into the form through onFieldChanged: the code
	 * from outCodeList, then the name, price and outfene values from columns 1 to 3 of outRowList.
	 */
	public void refreshOutFields(int dialogType) {
		View view = findViewWithTag("tradefund_zhuanhuan_outcode");
		if (view != null) {
			if (view instanceof TextView) {
				if (outCodeList != null && outCodeList.size() > 0) {
					String item = (String) outCodeList.get(selectedIndex);
					if (item == null) {
						item = "";
					}
					onFieldChanged(view, 2, item);
				} else {
					onFieldChanged(view, 2, "");
				}

				if (outRowList != null && outRowList.size() > 0
						&& selectedIndex >= 0
						&& selectedIndex < outRowList.size()) {
					onFieldChanged(
							findViewWithTag("tradefund_zhuanhuan_outname"),
							2,
							((String[]) outRowList.get(selectedIndex))[1]);
					onFieldChanged(
							findViewWithTag("tradefund_zhuanhuan_outjingzhi"),
							2,
							((String[]) outRowList.get(selectedIndex))[2]);
					onFieldChanged(
							findViewWithTag("tradefund_zhuanhuan_outfene"),
							2,
							((String[]) outRowList.get(selectedIndex))[3]);
				}
			}
		}
	}

	@Override
	public void onDialogResult(int key, int dialogType) {
		switch (key) {
		default:
			if (dialogType == 23) {
				switch (key) {
				case 2517:
					requestConvert();
					break;
				default:
					break;
				}
			}
			break;
		case 941:

			break;
		case 936:
			selectedIndex = dialogType;
			refreshOutFields(1);
			break;
		}
	}

	public void requestConvert() {
		currentTag = "";
		RequestPacket packet = new RequestPacket(REQUEST_CONVERT, 1, this);
		if (packet != null) {
			requesting = true;
			packet.refresh = false;
			packet.send();
		}
	}

	/**
	 * Rebuilds the three outgoing lists from the reply. A row is kept only if its code, name,
	 * price and JJKYIndex columns are all in range, and its code is non-empty and contains neither
	 * status text. When pageInfo.type is not a code-check type, the code must also pass
	 * isValidCode. An out-of-range company column becomes "" in outRowList. If no row is kept, a
	 * no-data message is shown.
	 */
	private boolean parseOutCodes(RequestPacket packet) {
		int totalCount = packet.response.readInt("MaxCount");
		String grid = packet.response.getString("Grid");
		if (grid != null) {
			String[][] dataGrid = RequestPacket.toGrid(grid, RequestPacket.columnCount(grid, 13));
			if (dataGrid != null && dataGrid.length > 0) {
				int codeIndex = packet.response.getInt("jjdmindex", -1);
				int nameIndex = packet.response.getInt("jjmcindex", -1);
				int companyCodeIndex = packet.response.getInt("JJGSDM", -1);
				// This local priceIndex shadows the field of the same name, so the incoming grid's
				// price column is left untouched.
				int priceIndex = packet.response.getInt("PriceIndex", -1);
				int fundNumberIndex = packet.response.getInt("JJKYIndex", -1);
				// The lists are cleared only once the reply has at least one grid row. An empty
				// reply keeps the previous outgoing lists.
				outCodeList.clear();
				fundCompanyCodes.clear();
				outRowList.clear();

				for (int i = 0; i < dataGrid.length; i++) {
					String[] row = dataGrid[i];
					if (row != null && codeIndex >= 0
							&& codeIndex < dataGrid[i].length
							&& nameIndex >= 0
							&& nameIndex < dataGrid[i].length
							&& priceIndex >= 0
							&& priceIndex < dataGrid[i].length
							&& fundNumberIndex >= 0
							&& fundNumberIndex < dataGrid[i].length) {
						String code = row[codeIndex];
						if (!StringUtils.isCodeCheckType(pageInfo.type)) {
							if (!StringUtils.isValidCode(code, true)) {
								continue;
							}
						}
						if(StringUtils.isEmpty(code))
							code = "";
						if (!StringUtils.isEmpty(code) && code.indexOf("处理成功") < 0 && code.indexOf("查无记录") < 0) {
							outCodeList.add(code);
							String[] fundRow = new String[] { dataGrid[i][codeIndex],
									dataGrid[i][nameIndex],
									dataGrid[i][priceIndex],
									dataGrid[i][fundNumberIndex],
									companyCodeIndex >= 0 && companyCodeIndex < dataGrid[i].length ? dataGrid[i][companyCodeIndex] : "" };
							outRowList.add(fundRow);
							if (pageInfo.type == 2517) {
								if (companyCodeIndex >= 0
										&& companyCodeIndex < dataGrid[i].length) {
									fundCompanyCodes
											.add(dataGrid[i][companyCodeIndex]);
								}
							}
						}
					}
				}
				if(outCodeList == null || outCodeList.size() <= 0) {
					showMessage(941, "提示信息",
							"查无"  + (pageInfo.type == 2517 ? "可转出基金" : "基金信息"), 3);
				}
			}
		}
		return true;
	}

	private void showResult(RequestPacket packet) {
		// An empty server message is replaced by a default success text before it is shown.
		setRequestState(2, packet.status, packet.action);
		if (StringUtils.isEmpty(packet.message)) {
			packet.message = "操作成功！";
		}
		showMessage(941, "提示信息", packet.message, 1);
	}

	@Override
	public void onMessage(PageMessage message) {
		// Message 1104 runs the submit checks, and every other message goes to BasePage.
		switch (message.id) {
		case 1104:
			submitConvert();
			break;
		default:
			super.onMessage(message);
			break;
		}
	}
}
