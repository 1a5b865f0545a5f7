/*
 * A Pivot window guides an operator through importing a transferring student's exchange record.
 * First a card-reader check unlocks the tabs. Then the previous school is picked from cascading
 * lists read from an embedded Derby database. A PIN-protected query fetches the decrypted exchange
 * XML, and that XML is posted to a web page for import. Student data from setPara and the session
 * values from the setters sit in fields that the button listeners read later. Every slow step runs
 * as a Task whose callbacks reach the UI thread through TaskAdapter and switch the shared activity
 * indicator off again.
 */
package ui;

import java.net.URL;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.pivot.beans.Bindable;
import org.apache.pivot.collections.ArrayList;
import org.apache.pivot.collections.Map;
import org.apache.pivot.util.Resources;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskListener;
import org.apache.pivot.wtk.ActivityIndicator;
import org.apache.pivot.wtk.Alert;
import org.apache.pivot.wtk.Button;
import org.apache.pivot.wtk.ButtonPressListener;
import org.apache.pivot.wtk.Label;
import org.apache.pivot.wtk.ListButton;
import org.apache.pivot.wtk.ListButtonSelectionListener;
import org.apache.pivot.wtk.MessageType;
import org.apache.pivot.wtk.PushButton;
import org.apache.pivot.wtk.TabPane;
import org.apache.pivot.wtk.TaskAdapter;
import org.apache.pivot.wtk.TextInput;
import org.apache.pivot.wtk.TextInputContentListener;
import org.apache.pivot.wtk.Window;
import org.apache.pivot.wtk.content.ButtonDataRenderer;

import sfs3.exchangedata;

import tasks.CheckCardTask;
import tasks.PHPEncryptedTask;
import tasks.QueryXCAInfoTask;
import tasks.ReadCardTask;
import tasks.SFS3DecryptedAutoPullBackTask;
import tasks.connectDerby;
import tasks.regXCATask;

import tw.com.chttl.CertUtil;
import tw.com.chttl.Token;

/**
 * Pivot calls initialize after loading the markup because the class is Bindable. Controls start
 * locked and open in a fixed order: tabPane after checkCard sees status 2, lbDistrict, lbType and
 * lbSchool as each parent list gets a selection, txtPIN after a school is chosen, btnQueryXML on
 * the first PIN insertion, and btnImport after a query returns data.
 */
public class XMLDownload extends Window implements Bindable{
	
	private final static Logger logger = Logger.getLogger(XMLDownload.class);
	private ActivityIndicator activityIndicator = null;
	private TabPane tabPane = null;
	
	// 個人基本資料檢查TAB
	private Label lblstud_id = null; //學號
	private Label lblstud_name = null; //姓名
	private Label lblstud_pid = null; //身分證字號
	private Label lblstud_birthday = null; //生日
	private Label lblstud_in_class = null; //在籍班級
	private Label lblin_school_eduno = null; //轉出校
	private Label lblout_school_info = null; //原就讀校
	private ListButton lbCity = null; //選取縣市
	private ListButton lbDistrict = null; //選取行政區
	private ListButton lbType = null; //選取學校類型(國中或小學)
	private ListButton lbSchool = null; //選取轉入的學校
	private PushButton btnQueryXML = null;
	private TextInput txtPIN = null; 

	private PushButton btnImport = null;
	
	/**
	 * Copy of the txtPIN text, refreshed on every insertion and again when the query button is
	 * pressed.
	 */
	private String pincode; //pincode
	
	private List<exchangedata> aryExchangeData; //回傳多筆結果，纪录于此阵列
	private exchangedata _exchangedata; //单一转学交换资料
	private exchangedata coorespondExchangeData; //对应的转学交换资料

	/**
	 * An import counts as successful when the page's response contains this marker anywhere in its
	 * text, not only when it equals it.
	 */
	private final String importSuccess = "Applet Import Success!";
	
	/**
	 * These three stay null until the public setters run, and the import task receives them
	 * exactly as set.
	 */
	private String sessionid;
	private String useragent;
	private String targetpage;
	private String stud_id; //學號
	private String stud_name; //姓名
	private String stud_pid; //身分證字號
	private String stud_birthday; // 生日
	private String stud_in_class; //在籍班級
	private String out_school_info; //原就讀校info
	private String stud_out_school; //原就讀校名稱(SFS專用)
	private String stud_out_city; //原就讀縣市(SFS專用)
	/**
	 * Set by setPara from the first dash-separated part of the previous-school info, then replaced
	 * by the code of the school chosen in lbSchool.
	 */
	private String out_school_eduno; //原就讀校教育部屬碼
	private String in_school_eduno; //轉入校教育部屬碼	
	private String in_school_name; //轉入校名稱

	/**
	 * Null until the connectDerby task succeeds; the list queries that dereference it run only
	 * from that success callback and from listeners registered there.
	 */
	private Connection derbyConnection = null;

	private PushButton btnReadXCA = null;
	private PushButton btnEnroll = null; //XCA憑證卡註冊
	private PushButton btnViewRegXCA = null; //檢視線上註冊結果
	
	@Override
	public void initialize(Map<String, Object> namespace, URL location,
			Resources resources) {

		// Each key must match the id of a component declared in the loaded markup, because the
		// casts and later calls use the result directly.
		activityIndicator = (ActivityIndicator) namespace.get("activityIndicator");
		tabPane = (TabPane)namespace.get("tabPane");
		// Stays disabled until checkCard's task reports status 2, so nothing on the tabs can be
		// used without a working card.
		tabPane.setEnabled(false); //先暫時把整個 tabPane disable

		lblstud_id = (Label)namespace.get("stud_id");
		lblstud_name = (Label)namespace.get("stud_name");
		lblstud_pid = (Label)namespace.get("stud_pid");
		lblstud_birthday = (Label)namespace.get("stud_birthday");
		lblstud_in_class = (Label)namespace.get("stud_in_class");
		lblin_school_eduno = (Label)namespace.get("in_school_eduno");
		lblout_school_info = (Label)namespace.get("out_school_info");
		lbCity = (ListButton)namespace.get("lbCity");
		lbDistrict = (ListButton)namespace.get("lbDistrict");
		lbType = (ListButton)namespace.get("lbType");
		lbSchool = (ListButton)namespace.get("lbSchool");

		// Each list in the cascade opens only when the list before it gets a selection, so a query
		// never runs without the keys from its parent lists.
		lbDistrict.setEnabled(false);
		lbType.setEnabled(false);
		lbSchool.setEnabled(false);
	
		btnReadXCA = (PushButton)namespace.get("btnReadXCA");
		btnEnroll = (PushButton)namespace.get("btnEnroll");
		btnViewRegXCA = (PushButton)namespace.get("btnViewRegXCA");

		btnQueryXML = (PushButton)namespace.get("btnQueryXML");
		// Local renderer that turns on wrapText for its inner label so long captions wrap;
		// btnQueryXML and btnImport each get their own instance.
		class buttonDataWrap extends ButtonDataRenderer {
	    	public buttonDataWrap(){
	    		super();
	    		this.label.getStyles().put("wrapText", true);
	        }
	    }
	    btnQueryXML.setDataRenderer(new buttonDataWrap());
	    //將 Query XML File 鎖定(等人確認資料鎖定後再開啟)
	    btnQueryXML.setEnabled(false);

		txtPIN = (TextInput)namespace.get("txtPIN");
		txtPIN.setPassword(true);
		//將 PIN 鎖定(如果學校基本資料沒有鎖定就不需要鎖定)
		txtPIN.setEnabled(false);
		
		btnImport = (PushButton)namespace.get("btnImport");
		btnImport.setDataRenderer(new buttonDataWrap());
		//匯入 XML DATA 鎖定(等到解密後再開啟) 解密callback
		btnImport.setEnabled(false);

		btnQueryXML.getButtonPressListeners().add(new ButtonPressListener() {

			@Override
			public void buttonPressed(Button button) {
				// An empty PIN gives a warning and puts focus back on the field instead of
				// starting the query.
				if (!txtPIN.getText().isEmpty()){
					activityIndicator.setActive(true);
					pincode = txtPIN.getText();

					// The query uses in_school_eduno from setPara, out_school_eduno as last set by
					// the lbSchool selection, the PIN, and the name, ID number and birthday from
					// setPara.
					SFS3DecryptedAutoPullBackTask task = new SFS3DecryptedAutoPullBackTask(in_school_eduno,out_school_eduno,pincode,stud_name,stud_pid,stud_birthday);
					TaskListener<exchangedata> tasklistener = new TaskListener<exchangedata>(){

						@Override
						public void executeFailed(Task<exchangedata> task) {
							activityIndicator.setActive(false);
							Alert.alert(MessageType.ERROR,"\u5b78\u7c4d\u4ea4\u63dbXML\u6a94\u6848\u67e5\u8a62\u5931\u6557",XMLDownload.this);
						}

						@Override
						public void taskExecuted(Task<exchangedata> task) {
							// A null result means no matching exchange file was found. Only a
							// non-null result is kept for import and unlocks btnImport.
							_exchangedata = task.getResult();
							
							if (_exchangedata==null){
								Alert.alert(MessageType.WARNING,"\u8f49\u51fa\u6821\u5c1a\u672a\u4e0a\u50b3\u5b78\u7c4d\u4ea4\u63db\u6a94\u6848\n\u6216\u662f\u60a8\u8a3b\u8a18\u7684\u8f49\u5b78\u8cc7\u6599\u548c\u5b78\u7c4d\n\u4ea4\u63dbXML\u6a94\u6848\u5167\u5bb9\u4e0d\u540c",XMLDownload.this);
							}
							else{
								//我們應該要判斷查詢結果確實有符合轉學來源、轉入學校檔案
								Alert.alert(MessageType.INFO,"\u5b78\u7c4d\u4ea4\u63dbXML\u6a94\u6848\u67e5\u8a62\u6210\u529f",XMLDownload.this);
								btnImport.setEnabled(true);
							}
							activityIndicator.setActive(false);
						}
					};
					// TaskAdapter delivers the callbacks on the UI thread, which is why they can
					// safely update alerts and buttons.
					task.execute(new TaskAdapter<exchangedata>(tasklistener));
				}
				else{
					Alert.alert(MessageType.WARNING,"\u8acb\u8f38\u5165PIN\u78bc",XMLDownload.this);
					txtPIN.requestFocus();
				}
			}
		});

		// Only insertions are watched, so deleting text never disables btnQueryXML; the isEmpty
		// check in its press listener covers a cleared field.
		txtPIN.getTextInputContentListeners().add(new TextInputContentListener.Adapter(){

			@Override
			public void textInserted(TextInput textInput, int index,
					int count) {
				//如果 TextInput 真的有輸入已經開啟查詢鈕
				btnQueryXML.setEnabled(true);
				pincode = txtPIN.getText();
				logger.debug("PIN CODE : ******");
			}
		});
		
		btnImport.getButtonPressListeners().add(new ButtonPressListener() {

			@Override
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);

				// _exchangedata was set by a successful query; btnImport is enabled only after a
				// non-null result arrives.
				logger.debug("\u5f9eSOAP\u53d6\u5f97\u4e26\u89e3\u5bc6\u7684XML :\n" + _exchangedata.getDescryptedXML());
				//我們透過 PHP 來匯入 SFS3
				PHPEncryptedTask task = new PHPEncryptedTask(getTargetpage(),getSessionid(),getUseragent(),
						_exchangedata.getDescryptedXML());
				TaskListener<String> tasklistener = new TaskListener<String>(){

					@Override
					public void executeFailed(Task<String> task) {
						activityIndicator.setActive(false);
						Alert.alert(MessageType.ERROR,"\u7121\u6cd5\u6b63\u78ba\u5c07XML\u6a94\u532f\u5165\u81f3SFS3",XMLDownload.this);
					}

					@Override
					public void taskExecuted(Task<String> task) {
						String result = task.getResult();
						
						logger.debug("\u4e0a\u50b3XML\u81f3SFS3\u7d50\u679c :\n" + result);
						
						// The decision rests only on the marker text inside the page response; any
						// other response, including an error page, gives the failure alert.
						if (result.contains(importSuccess))
							Alert.alert(MessageType.INFO,"\u6210\u529f\u532f\u5165\u5b78\u7c4d\u4ea4\u63dbXML\u6a94\u6848",XMLDownload.this);
						else
							Alert.alert(MessageType.ERROR,"\u7121\u6cd5\u532f\u5165\u5b78\u7c4d\u4ea4\u63dbXML\u6a94\u6848",XMLDownload.this);
						
						activityIndicator.setActive(false);
					}
				};
				task.execute(new TaskAdapter<String>(tasklistener));
			}
		});
		
		//XCA憑證卡讀取資訊
		btnReadXCA.getButtonPressListeners().add(new ButtonPressListener() {

			@Override
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);
				// The task returns certificates keyed by integer ids; showCertInfo reads the
				// signing certificate from this map.
				ReadCardTask task = new ReadCardTask();
				TaskListener<Map<Integer,X509Certificate>> tasklistener = new TaskListener<Map<Integer,X509Certificate>>() {					
					@Override
					public void taskExecuted(Task<Map<Integer, X509Certificate>> task) {
						activityIndicator.setActive(false);
						Map<Integer,X509Certificate> result = task.getResult();
						// The success alert appears only after showCertInfo has logged the
						// certificate details and parsed its subject.
						showCertInfo(result);
						Alert.alert(MessageType.INFO,"XCA\u6191\u8b49\u8b80\u53d6\u6210\u529f",XMLDownload.this);
					}
					@Override
					public void executeFailed(Task<Map<Integer, X509Certificate>> task) {
						// A failed read only stops the indicator; no alert is shown.
						activityIndicator.setActive(false);
					}
				};
				task.execute(new TaskAdapter<Map<Integer,X509Certificate>>(tasklistener));
				}
			});
		
		btnEnroll.getButtonPressListeners().add(new ButtonPressListener() {

			@Override
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);
				logger.debug("\u8a3b\u518aXCA\u6191\u8b49\u5361\u7247\u5e8f\u865f : " + in_school_eduno);
				// Enrollment is keyed by the incoming school's code that setPara parsed from the
				// parenthesised part of its input.
				regXCATask task = new regXCATask(in_school_eduno);
				TaskListener<Boolean> tasklistener = new TaskListener<Boolean>() {					
					@Override
					public void taskExecuted(Task<Boolean> task) {
						activityIndicator.setActive(false);
						Boolean result = task.getResult();
						// Both outcomes use an INFO alert; only the message differs.
						if (result)
							Alert.alert(MessageType.INFO,"\u8a3b\u518aXCA\u6191\u8b49\u6210\u529f",XMLDownload.this);
						else
							Alert.alert(MessageType.INFO,"\u8a3b\u518aXCA\u6191\u8b49\u5931\u6557",XMLDownload.this);
					}
					@Override
					public void executeFailed(Task<Boolean> task) {
						activityIndicator.setActive(false);
					}
				};
				task.execute(new TaskAdapter<Boolean>(tasklistener));
			}
		});
		
		btnViewRegXCA.getButtonPressListeners().add(new ButtonPressListener() {

			@Override
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);
				// The code and name both come from setPara's parsing of the incoming school field,
				// and the returned text is shown as it is.
				QueryXCAInfoTask task = new QueryXCAInfoTask(in_school_eduno,in_school_name);
				TaskListener<String> tasklistener = new TaskListener<String>() {					
					@Override
					public void taskExecuted(Task<String> task) {
						String result = task.getResult();
						Alert.alert(MessageType.INFO,result,XMLDownload.this);
						activityIndicator.setActive(false);
					}
					@Override
					public void executeFailed(Task<String> task) {
						activityIndicator.setActive(false);
						Alert.alert(MessageType.ERROR,"\u7dda\u4e0a\u67e5\u8a62XCA\u6191\u8b49\u8cc7\u8a0a\u5931\u6557",XMLDownload.this);
					}
				};
				task.execute(new TaskAdapter<String>(tasklistener));
			}
		});

		//線上顯示轉入校基本資料
		connectDerby();
		
		//先檢查一下卡片
		checkCard();
	}
	
	//<---------------------------以下為JDBC Derby(DB)---------------------------------->
		private void connectDerby(){
			// Opens the database in the background. On success it fills the city list and wires
			// the whole cascade. On failure it throws from the UI-thread callback after stopping
			// the indicator.
			connectDerby task = new connectDerby();
			activityIndicator.setActive(true);
			TaskListener<Connection> tasklistener = new TaskListener<Connection>(){

				@Override
				public void executeFailed(Task<Connection> task) {
					activityIndicator.setActive(false);
					// Thrown inside the callback on the UI thread, where the host reports it.
					throw new RuntimeException("\u7121\u6cd5\u8f09\u5165Derby Database");
				}

				@Override
				public void taskExecuted(Task<Connection> task) {

					// The selection listeners are added only here, so the lists react only once a
					// connection exists.
					derbyConnection = task.getResult();
					
					//增加事件(選項反向彈跳在前一個)
					lbCity.setListData(getCityList());
					// Choosing a city enables the district list, disables the type list and
					// reloads districts for that city.
					lbCity.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
						
						@Override
						public void selectedItemChanged(ListButton listButton, Object previousSelectedItem) {
							Object obj = listButton.getSelectedItem();
							if (obj!=null){
								lbDistrict.setEnabled(true);
								lbType.setEnabled(false);
								// District items come back as "district(zip)", for example
								// "Central(100)".
								lbDistrict.setListData(getDistrictList((String)obj));
							}
						}
						
						@Override
						public void selectedIndexChanged(ListButton listButton, int previousSelectedIndex) {
						}
					});

					lbDistrict.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
						
						@Override
						public void selectedItemChanged(ListButton listButton, Object previousSelectedItem) {
							Object obj = listButton.getSelectedItem();
							if (obj!=null){
								lbType.setEnabled(true);
								logger.debug(obj);
								// getCode takes the zip back out of the district item, so
								// "Central(100)" gives "100", which is matched with the selected
								// city.
								lbType.setListData(getTypeList((String)lbCity.getSelectedItem(),getCode((String)obj)));
							}
						}
						
						@Override
						public void selectedIndexChanged(ListButton listButton, int previousSelectedIndex) {
						}
					});
					
					lbType.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
						
						@Override
						public void selectedItemChanged(ListButton listButton, Object previousSelectedItem) {
							Object obj = listButton.getSelectedItem();
							if (obj!=null){
								lbSchool.setEnabled(true);
								// Arguments follow getSchoolList's (city, type, zip) order, with
								// the zip again taken from the district item.
								lbSchool.setListData(getSchoolList((String)lbCity.getSelectedItem(),
										(String)obj,getCode((String)lbDistrict.getSelectedItem())));
							}
						}
						
						@Override
						public void selectedIndexChanged(ListButton listButton, int previousSelectedIndex) {
						}
					});
					
					lbSchool.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
						
						@Override
						public void selectedItemChanged(ListButton listButton, Object previousSelectedItem) {
							// Both item and index changes trigger the check, so switching to any
							// school compares its code with the previous-school code.
							if (listButton.getSelectedItem() != null)
								checkInSchoolName((String)listButton.getSelectedItem());
						}
						
						@Override
						public void selectedIndexChanged(ListButton listButton, int previousSelectedIndex) {
							if (listButton.getSelectedItem() != null)
								checkInSchoolName((String)listButton.getSelectedItem());
						}
						
						// Items here come from getSchoolList as "name(id)", so the "(" looked up
						// below is always present.
						private void checkInSchoolName(String in){
							// These logs set the previous-school data from setPara beside the
							// chosen school's name and code.
							logger.debug("SFS\u50b3\u4f86\u4e4b\u539f\u5c31\u8b80\u5b78\u6821\u540d\u7a31 : " + stud_out_school);
							logger.debug("SFS\u50b3\u4f86\u4e4b\u539f\u5c31\u8b80\u5b78\u6821\u7e23\u5e02 : " + stud_out_city);
							logger.debug("SFS\u50b3\u4f86\u4e4b\u539f\u5c31\u8b80\u5b78\u6821\u4ee3\u78bc : " + out_school_eduno);
							logger.debug("Applet\u9078\u64c7\u4e4b\u5b78\u6821\u540d\u7a31 : " + in.substring(0,in.lastIndexOf("(")));
							logger.debug("Applet\u9078\u64c7\u4e4b\u5b78\u6821\u4ee3\u78bc : " + getCode(in));
							// A mismatch only warns; the selected school's code then replaces
							// out_school_eduno, and that code is what the btnQueryXML query sends.
							if (!getCode(in).equals(out_school_eduno))
								Alert.alert(MessageType.WARNING,"\u5b78\u52d9\u7cfb\u7d71\u4e2d\u8a3b\u8a18\u4e4b\u539f\u5c31\u8b80\u5b78\u6821\u4ee3\u78bc\n\u548c\u4ea4\u63db\u5e73\u53f0\u7684\u8a18\u9304\u4e0d\u540c\uff0c\u60a8\u53ef\u4ee5\u7e7c\n\u7e8c\u532f\u5165\u4e26\u4e14\u5f8c\u7e8c\u518d\u9032\u884c\u4fee\u6b63\uff01",XMLDownload.this);
							// The chosen code becomes the previous-school code even after the
							// warning, and the PIN field is unlocked.
							out_school_eduno = getCode(in);
							//將txtPIN 開啟讓使用者輸入
							txtPIN.setEnabled(true);
						}
					});
				}};
			// TaskAdapter runs taskExecuted and executeFailed on the UI thread.
			task.execute(new TaskAdapter<Connection>(tasklistener));
		}
		
		/**
		 * Finds the longest common substring of two strings, ignoring case, by dynamic
		 * programming. num[i][j] holds the length of the common run ending at str1[i] and str2[j].
		 * Null or empty input returns "". The table uses str1.length() times str2.length() ints.
		 */
		private String longestSubstring(String str1, String str2) {
				 
			StringBuilder sb = new StringBuilder();
			if (str1 == null || str1.isEmpty() || str2 == null || str2.isEmpty()){
				return "";
			}
	 
			str1 = str1.toLowerCase();
			str2 = str2.toLowerCase();
			// ignore case
	 
			int[][] num = new int[str1.length()][str2.length()];
			int maxlen = 0;
			int lastSubsBegin = 0;

			// Trace with "Abcd" and "xbcy": 'b' at (1,1) gives run 1 starting at 1, so sb is "b".
			// 'c' at (2,2) gives run 2 with the same start, so only 'c' is appended and the result
			// is "bc".
			for (int i = 0; i < str1.length(); i++) {
				for (int j = 0; j < str2.length(); j++) {
					if (str1.charAt(i) == str2.charAt(j)) {
						if ((i == 0) || (j == 0))
							num[i][j] = 1;
						else
							num[i][j] = 1 + num[i - 1][j - 1];
						// The strict comparison keeps the first run found of the greatest length
						// when several tie.
						if (num[i][j] > maxlen) {
							maxlen = num[i][j];
							// generate substring from str1 => i
							int thisSubsBegin = i - num[i][j] + 1;
							// If the longer run starts where the held one started, it only extends
							// that run by one character; otherwise sb is rebuilt from str1 at the
							// new start.
							if (lastSubsBegin == thisSubsBegin) {//if the current LCS is the same as the last time this block ran
								sb.append(str1.charAt(i));
							} else { //this block resets the string builder if a different LCS is found
								lastSubsBegin = thisSubsBegin;
								sb = new StringBuilder();
								sb.append(str1.substring(lastSubsBegin, i + 1));
							}
						}
					}
				}
			}
			return sb.toString();
		}

	    /**
	     * Returns the text in the last pair of parentheses, e.g. "Name(B)(12345)" gives
	     * "12345", so parentheses inside the name stay in the name. A missing ")" throws.
	     */
	    private String getCode(String item){
	        int prefix = item.lastIndexOf("(");
	        int postfix = item.lastIndexOf(")");
	         
	        // For "Central(100)", prefix is 7 and postfix is 11, so substring(8, 11) gives "100".
	        return item.substring(prefix+1, postfix);
	         
	    }
	    
		/**
		 * Reads each distinct city. On an exception it logs it and returns the rows read so far,
		 * which is an empty list if the query never ran.
		 */
		private org.apache.pivot.collections.List<String> getCityList()
	    {
	        org.apache.pivot.collections.List<String> city = new ArrayList<>();
	 
	        try
	        {
	            Statement stmt = derbyConnection.createStatement();
	             
	            String sql="select distinct city from school";
	 
	            ResultSet result = stmt.executeQuery(sql);
	             
	             
	            while (result.next()) 
	            {
	                String s = result.getString(1);
	                city.add(s);
	                 
	            }
	            stmt.close();
	     
	        }catch (Exception ex) {
	            logger.error(ex);
	        } finally {
	            try {
	            } catch (Throwable e) {
	 
	            }}
	        return city;
	         
	    }
	     
	    /**
	     * Returns the city's districts as "district(zip)" strings for lbDistrict; an error is
	     * logged and the partial list is returned.
	     */
	    private org.apache.pivot.collections.List<String> getDistrictList(String city)
	    {
	        org.apache.pivot.collections.List<String> district = new ArrayList<String>();
	         
	        try
	        {
	        	String sql = "select district,zipcode from zip where city = ?";
	        	PreparedStatement stmt = derbyConnection.prepareStatement(sql);
	        	stmt.setString(1, city);
	        	ResultSet result = stmt.executeQuery();
	        	while (result.next()){
	        		String d = result.getString(1);
	        		// Trimmed so the zip that getCode takes back out carries no padding when it is
	        		// bound as the zip parameter in getTypeList and getSchoolList.
	        		String z = result.getString(2).trim();
	        		// For district "Central" and zip "100" this builds "Central(100)".
	        		String s = d.concat("(").concat(z).concat(")");
	        		district.add(s);
	        	}
	        	stmt.close();
	        }catch (Exception ex) {
	            logger.error(ex);
	        } finally {
	            try {
	            } catch (Throwable e) {
	 
	            }
	        }
	        return district;
	    }

	    /**
	     * Distinct school types for a city and zip; empty type strings are skipped so the type
	     * list shows no blank item.
	     */
	    private org.apache.pivot.collections.List<String> getTypeList(String city, String zip)
	    {
	    	org.apache.pivot.collections.List<String> type = new ArrayList<String>();
	         
	        try
	        {
	            String sql = "select distinct schooltype from school where city = ? and zip = ?";
	            PreparedStatement stmt = derbyConnection.prepareStatement(sql);
	            stmt.setString(1, city);
	            stmt.setString(2, zip);
	            
	            ResultSet result = stmt.executeQuery();
	            while (result.next()){
	            	String s = result.getString(1);
	                if (!s.isEmpty())
	                	type.add(s);
	            }
	            stmt.close();
	     
	        }catch (Exception ex) {
	            logger.error(ex);
	        } finally {
	            try {
	            } catch (Throwable e) {
	 
	            }}
	        return type;
	    }
	    
	    /**
	     * Parameter order is (city, type, zip), unlike getTypeList(city, zip); the caller in the
	     * lbType listener follows this order.
	     */
	    private org.apache.pivot.collections.List<String> getSchoolList(String city, String type, String zip)
	    {
	        org.apache.pivot.collections.List<String>  school = new ArrayList<String>();
	 
	        try
	        {
	            // Each school becomes "name(id)" so that getCode can take the id back out in
	            // checkInSchoolName.
	            String sql = "select id,name from school where city = ? and schooltype = ? and zip = ?";
	            PreparedStatement stmt = derbyConnection.prepareStatement(sql);
	            stmt.setString(1, city);
	            stmt.setString(2, type);
	            stmt.setString(3, zip);
	            
	            ResultSet result = stmt.executeQuery();
	            while (result.next()){
	            	String id = result.getString(1);
	                String name = result.getString(2);
	                String s = name.concat("(").concat(id).concat(")");
	                school.add(s);
	            }
	            stmt.close();
	        }catch (Exception ex) {
	            logger.error(ex);
	        } finally {
	            try {
	            } catch (Throwable e) {
	 
	            }}
	        return school;
	    }
	    
	/**
	 * Every status, or a failed check, turns the activity indicator off. Only status 2 enables
	 * tabPane; statuses 0, 1 and 3 raise an alert and leave the pane disabled.
	 */
	private void checkCard(){
		activityIndicator.setActive(true);
		CheckCardTask task = new CheckCardTask();
		TaskListener<Integer> tasklistener = new TaskListener<Integer>() {
			@Override
			public void taskExecuted(Task<Integer> task) {
				int result = task.getResult();
				activityIndicator.setActive(false);
				// Values other than 0 to 3 fall to the default branch, which gives no alert and
				// leaves tabPane disabled.
				switch (result){
				case 0:
				case 1:
				case 3:
					Alert.alert(MessageType.ERROR,"\u8b80\u5361\u6a5f\u8b80\u53d6\u932f\u8aa4\uff0c\u8acb\u78ba\u5b9a\u5df2\u63d2\u5165XCA\u5361\u7247",XMLDownload.this);						
					break;
				case 2:
					tabPane.setEnabled(true);
					break;
				default:
					break;
				}	
			}
			@Override
			public void executeFailed(Task<Integer> task) {
				activityIndicator.setActive(false);
				Alert.alert(MessageType.ERROR,"\u7121\u6cd5\u627e\u5230\u8b80\u5361\u6a5f",XMLDownload.this);
			}
		};
		task.execute(new TaskAdapter<Integer>(tasklistener));
	}
	
	//檢查姓名、身分證字號、生日
	private boolean checkDataEqual(String name, String pid, String birthday){
		// True only when name, ID number and birthday all equal the values from setPara. The
		// arguments receive the equals calls, so a null argument throws NullPointerException.
		if (name.equals(stud_name)){
			if (pid.equals(stud_pid)){
				if (birthday.equals(stud_birthday)) {
					return true;
				}
				else
					return false;
			}
			else
				return false;
		}
		else
			return false;
	}
	
	//檢核表單是否已填寫完成
	private void checkInFormComplete(){
		//原就讀學校基本資料(學務系統之原就讀學校名稱、縣市、教育部屬碼)
		if (out_school_eduno == null || out_school_eduno.isEmpty())
			Alert.alert(MessageType.WARNING,"\u539f\u5c31\u8b80\u5b78\u6821\u6559\u80b2\u90e8\u4ee3\u78bc\u6c92\u6709\u586b",this);
		// The checks are independent, so up to three warnings can appear in turn; setPara stores
		// "" rather than null for missing parts, which these checks also catch.
		if (stud_out_city == null || stud_out_city.isEmpty())
			Alert.alert(MessageType.WARNING,"\u539f\u5c31\u8b80\u5b78\u6821\u6240\u5c6c\u7e23\u5e02\u6c92\u6709\u586b",this);
		if (stud_out_school == null || stud_out_school.isEmpty())
			Alert.alert(MessageType.WARNING,"\u539f\u5c31\u8b80\u5b78\u6821\u540d\u7a31\u6c92\u6709\u586b", this);
	}
	
	//------------------------------JavaScript原始參數------------------------------
	public String getSessionid(){
		return sessionid;
	}
		
	public void setSessionid(String sessionid){
		this.sessionid = sessionid;
	}
		
	public String getUseragent(){
		return useragent;
	}
		
	public void setUseragent(String useragent){
		this.useragent = useragent;
	}
		
	public String getTargetpage(){
		return targetpage;
	}
		
	public void setTargetpage(String targetpage){
		this.targetpage = targetpage;
	}
	
	/**
	 * Expects at least seven semicolon-separated fields:
	 * id;name;pid;birthday;class;previous-school info;incoming school. String.split drops trailing
	 * empty fields, so "a;b;c;d;e;f;" yields only six and s[6] throws. It calls initReview, so it
	 * must run after initialize has looked up the labels.
	 */
	public void setPara(String sn) {
		String[] s = sn.split(";");
		stud_id = s[0]; //學號
		stud_name = s[1]; //姓名
		stud_pid = s[2]; //學生身分證字號
		stud_birthday = s[3]; //學生生日
		stud_in_class = s[4]; //在籍班級
		// The previous-school info is code-city-name, so "012345 - CityX - SchoolY" gives
		// "012345", "CityX" and "SchoolY". Each missing part becomes "", and a name that itself
		// contains "-" keeps only the text before its first dash.
		String[] ary_out_school_info = s[5].split("-");
		out_school_info = s[5]; //原就讀校資料(原始字串)
		try{
			out_school_eduno = ary_out_school_info[0].trim(); //原就讀校教育部屬碼
		}
		catch(ArrayIndexOutOfBoundsException e){
			out_school_eduno = "";
		}
		try{
			stud_out_city = ary_out_school_info[1].trim(); //原就讀縣市
		}
		catch(ArrayIndexOutOfBoundsException e){
			stud_out_city = "";
		}
		try{
			stud_out_school = ary_out_school_info[2].trim(); //原就讀校名稱
		}
		catch(ArrayIndexOutOfBoundsException e){
			stud_out_school = "";
		}

		in_school_eduno = s[6]; //轉入校教育部屬碼
		// The code is the text inside the last parentheses and the name is the text before them,
		// so "SchoolZ(067890)" gives "067890" and "SchoolZ".
		in_school_eduno = s[6].substring(s[6].lastIndexOf("(")+1,s[6].lastIndexOf(")"));
		in_school_name = s[6].substring(0,s[6].lastIndexOf("("));
		logger.debug("\u8f49\u51fa\u6821\u77ed\u7a31:" + in_school_name + ";\u4ee3\u78bc:" + in_school_eduno);
		//初始化 TextField
		initReview();
	}
	
	//將傳入資料填入 TextField中
	private void initReview(){
		// Copies the fields from setPara into the review labels; a null field simply gives that
		// label null text.
		lblstud_name.setText(stud_name); //設定學生姓名
		lblstud_id.setText(stud_id); //設定學號
		lblstud_pid.setText(stud_pid); //設定學生身分證字號
		lblstud_birthday.setText(stud_birthday); //設定學生生日
		lblstud_in_class.setText(stud_in_class); //在籍班級
		lblin_school_eduno.setText(in_school_eduno); //轉出校教育部屬碼
		lblout_school_info.setText(out_school_info); //原就讀校資料
	}
		
	/**
	 * Logs details of the signing certificate only. The serial number is printed as uppercase hex,
	 * so a serial of 255 shows as "FF", and the subject DN is then split by parseDN.
	 */
	private void showCertInfo(Map<Integer,X509Certificate> certs){
		//簽章憑證
		X509Certificate signcert = certs.get(Token.ID_SIGN);
		logger.info("== \u7c3d\u7ae0XCA\u6191\u8b49 ==");
		logger.info("\u5e8f\u865f : " + signcert.getSerialNumber().toString(16).toUpperCase());
		logger.info("\u672c\u6191\u8b49\u578b\u5f0f : " + CertUtil.getSubjectType(signcert));
		logger.info("OCSP : " + CertUtil.getOCSP(signcert));
		logger.info("\u5168\u929c : " + signcert.getSubjectDN());
		
		String oid = CertUtil.getOrgOID(signcert);			
		logger.info("\u7d44\u7e54OID : " + oid);
		parseDN(signcert.getSubjectDN().getName());
	}
	
	private void parseDN(String dn){
		// Splits on commas and treats the first three parts as school, district and city, keeping
		// each value after its "=". For "CN=SchoolA,L=DistrictB,ST=CityC" it logs
		// "SchoolA;DistrictB;CityC;" and then the school part from the first occurrence of the
		// escaped character. A DN with fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and if that character is absent, indexOf gives -1 and
		// substring throws.
		String[] dns = dn.split(",");
		String schoolname = dns[0];
		String district = dns[1];
		String city = dns[2];
		logger.debug("\u5b78\u6821\u5168\u929c : " + schoolname.substring(schoolname.indexOf("=")+1) + ";" + 
					 district.substring(district.indexOf("=")+1) + ";" + 
					 city.substring(city.indexOf("=")+1) + ";" +
					 schoolname.substring(schoolname.indexOf("\u570b")));
	}
}
