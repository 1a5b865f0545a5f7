/*
 * A Pivot window that sends one student's encrypted record from the outgoing school to a chosen
 * incoming school through the Xcaexchange web service, signing it with the XCA card. After the
 * BXML loader calls initialize, a background Derby connection fills cascading city, district, type
 * and school lists, and a card check may enable the tabs; setPara then supplies the student and
 * school fields. Choosing a school whose name matches the one passed in enables the PIN box, and
 * typing in it enables upload. The upload handler fetches the encrypted XML and shared AES key,
 * AES-encrypts the name, birthday and ID, wraps the key with the incoming school's certificate,
 * signs the XML on the card and sends everything in one call, keeping each intermediate value in a
 * field. Other buttons read the card's certificates, register the card and query its registration.
 */
package ui;

import certutil.AESUtil;
import certutil.CertFromWeb;
import certutil.DecryptFromXCA;
import certutil.SignFromXCA;

import java.io.StringReader;
import java.net.URL;
import java.security.AccessController;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import key.ExchangeKey;
import key.ExchangeKeyTypes;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;
import org.apache.pivot.beans.Bindable;
import org.apache.pivot.collections.ArrayList;
import org.apache.pivot.collections.List;
import org.apache.pivot.collections.Map;
import org.apache.pivot.util.Resources;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskListener;
import org.apache.pivot.wtk.ActivityIndicator;
import org.apache.pivot.wtk.Alert;
import org.apache.pivot.wtk.BoxPane;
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
import org.pelrotra.Xcaexchange;
import org.pelrotra.Xcaexchange_Service;

import sfs3.XMLParser;

import tasks.CheckCardTask;
import tasks.QueryXCAInfoTask;
import tasks.ReadCardTask;
import tasks.SFS3EncryptedTask;
import tasks.connectDerby;
import tasks.regXCATask;

import tw.com.chttl.CertUtil;
import tw.com.chttl.CryptoUtil;
import tw.com.chttl.Token;

/**
 * Implements Bindable so the BXML loader calls initialize with the named components; every widget
 * field below stays null until that call.
 */
public class XMLUpload extends Window implements Bindable{
	
	private BoxPane cornerBoxPane = null;
	private TabPane tabPane = null;
	private PushButton btnUpload = null;
	private PushButton btnCrypt = null;
	private TextInput txtPIN = null;
	/**
	 * Copy of the PIN taken when upload is pressed; the signing step and the debug test in
	 * showCertInfo read it, so it is null before the first press.
	 */
	private String pinpass;
	/**
	 * The only indicator this code turns on or off, shared by every background task in the window.
	 */
	private ActivityIndicator activityIndicator = null;
	private ActivityIndicator signIndicator = null;
	private ActivityIndicator cryptIndicator = null;
	
	private ListButton lbCity = null;
	private ListButton lbDistrict = null;
	private ListButton lbType = null;
	private ListButton lbSchool = null;
	/**
	 * Assigned only in the connectDerby callback; the four list queries are reached only from that
	 * callback and the listeners it attaches, so they run after the assignment.
	 */
	private Connection derbyConnection = null;
	private final String derbyDriver = "org.apache.derby.jdbc.EmbeddedDriver";
	private final String connectionString = "jdbc:derby:classpath:xcaexchange;user=xca;password=xca";
	
	//上傳用控鍵
	private String sessionid;
	/**
	 * This field, sessionid above, and targetpage and currseme below are passed unchanged to
	 * SFS3EncryptedTask when upload starts.
	 */
	private String useragent;
	private String targetpage;
	private String currseme;
	/**
	 * Sent as the single entry of the student list in the SFS request.
	 */
	private String studentsn;
	private String stud_id;
	private String stud_name;
	private String stud_class;
	private String stud_new_school;
	private String stud_ori_school;
	//重组成Label
	private Label lblstud_id = null;
	private Label lblstud_name = null;
	private Label lblstud_class = null;
	private Label lblstud_new_school = null;
	private Label lblstud_ori_school = null;
	//申請、讀卡之按鍵
	private PushButton btnReadXCA = null;
	private PushButton btnEnroll = null;
	private PushButton btnViewRegXCA = null;
	/**
	 * The part of setPara's seventh field before its last '('; the registration query sends it
	 * with the outgoing edu code.
	 */
	private String out_school_name;
	private static final Logger logger = Logger.getLogger(XMLUpload.class);
	/**
	 * Shared AES key string from the SFS reply; its default-charset bytes decrypt the XML and are
	 * wrapped for the incoming school, while AESUtil is keyed by the string itself.
	 */
	private String aeskey;
	private String encStudName;
	private String encStudPid;
	private String encStudBirthday;
	private String signCert;
	private String cryptCert;
	private String signSN;
	private String cryptSN;
	/**
	 * Filled in order by the upload handler and passed as doUploadEncXML's arguments; only the
	 * outgoing code and the incoming name are first set by setPara.
	 */
	private String uploadOutEduNo;
	private String uploadInEduNo;
	/**
	 * Starts as setPara's sixth field, which must contain 國 for the school check; the upload
	 * replaces it with the chosen list item's name, so later school checks compare against that
	 * name.
	 */
	private String InSchoolName;
	private String uploadEncStName;
	private String uploadEncStBirthday;
	private String uploadEncStPID;
	private String uploadEncAesKey;
	private String uploadXML;
	private String uploadSigXML;

	public void setInSchoolName(String in){
		this.InSchoolName = in;
	}
	
	public String getInSchoolName(){
		return InSchoolName;
	}
	
	public void setUploadOutEduNo(String outno){
		this.uploadOutEduNo = outno;
	}
	
	public String getUploadOutEduNo(){
		return uploadOutEduNo;
	}
	
	public void setUploadInEduNo(String inno){
		this.uploadInEduNo = inno;
	}
	
	public String getUploadInEduNo(){
		return uploadInEduNo;
	}
	
	public void setUploadEncAesKey(String encaeskey){
		this.uploadEncAesKey = encaeskey;
	}
	
	public String getUploadEncAesKey(){
		return uploadEncAesKey;
	}
	
	
	public void setUploadEncStName(String name){
		this.uploadEncStName = name;
	}
	
	public String getUploadEncStName(){
		return uploadEncStName;
	}
	
	public void setUploadEncStBirthday(String birthday){
		this.uploadEncStBirthday = birthday;
	}
	
	public String getUploadEncStBirthday(){
		return uploadEncStBirthday;
	}
	
	public void setUploadEncStPID(String pid){
		this.uploadEncStPID = pid;
	}
	
	public String getUploadEncStPID(){
		return uploadEncStPID;
	}
	
	
	public void setSigncert(X509Certificate cert){
	}
	
	public void setUploadSigXml(String sigxml){
		this.uploadSigXML = sigxml;
	}
	
	public String getUploadSigXml(){
		return uploadSigXML;
	}
	
	public void setAeskey(String aes){
		this.aeskey = aes;
	}

	public String getAeskey(){
		return aeskey;
	}
	
	public String getUploadXml(){
		return uploadXML;
	}
	
	public void setUploadXml(String xml){
		this.uploadXML = xml;
	}

	
	/**
	 * Expects at least seven ';'-separated fields: serial, semester, id, name, class, incoming
	 * school name, and outgoing school as name(code). The labels must already be bound, so
	 * initialize has to run before this.
	 */
	public void setPara(String sn){
		String s[] = sn.split(";");
		studentsn = s[0];
		currseme = s[1];
		stud_id = s[2];
		stud_name = s[3];
		stud_class = s[4];
		InSchoolName = s[5];
		// The last '(' and ')' delimit the code: "Beta(X)(654321)" gives code "654321" and short
		// name "Beta(X)".
		uploadOutEduNo = s[6].substring(s[6].lastIndexOf("(")+1,s[6].lastIndexOf(")"));
		out_school_name = s[6].substring(0, s[6].lastIndexOf("("));
		logger.debug("轉出校短稱:" + out_school_name+";代碼:"+ uploadOutEduNo);
		initReview();
	}
	
	/**
	 * The original-school label shows the outgoing edu code, not its name.
	 */
	private void initReview(){
		lblstud_id.setText(getStudid());
		lblstud_name.setText(getStudname());
		lblstud_class.setText(getStudclass());
		lblstud_new_school.setText(getInSchoolName());
		lblstud_ori_school.setText(getUploadOutEduNo());
	}

	public String getOut_school_name() {
		return out_school_name;
	}

	public void setOut_school_name(String out_school_name) {
		this.out_school_name = out_school_name;
	}
	
	public String getStudorischool(){
		return stud_ori_school;
	}
	
	public String getStudnewschool(){
		return stud_new_school;
	}
	
	public String getStudid(){
		return stud_id;
	}
	
	public String getStudname(){
		return stud_name;
	}
	
	public String getStudclass(){
		return stud_class;
	}
	
	public String getSeme(){
		return currseme;
	}
	
	public String getStudentsn(){
		return studentsn;
	}
	
	public void setTargetpage(String page){
		this.targetpage = page;
	}
	
	public String getTargetpage(){
		return targetpage;
	}
	
	public void setUseragent(String useragent){
		this.useragent = useragent;
	}
	
	public String getUseragent(){
		return useragent;
	}
	
	public void setSessionid(String sessionid){
		this.sessionid = sessionid;
	}
	
	public String getSessionid(){
		return sessionid;
	}
	
	/**
	 * Only after the connection task succeeds are the city list filled and the four selection
	 * listeners attached, so no selection can query before the connection exists. A failed
	 * connection stops the indicator and throws from the callback.
	 */
	private void connectDerby(){
		connectDerby task = new connectDerby();
		
		activityIndicator.setActive(true);
		TaskListener<Connection> tasklistener = new TaskListener<Connection>(){
			public void taskExecuted(Task<Connection> task){
				derbyConnection = task.getResult();
				
				lbCity.setListData(getCityList());
				
 				lbCity.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
 					
					public void selectedItemChanged(ListButton listbtn, Object previousSelectedItem) {
                        Object selectedItem = listbtn.getSelectedItem();
                        if (selectedItem != null){
                        	/**
                        	 * update District
                        	 */
                        	lbDistrict.setEnabled(true);
                        	lbType.setEnabled(false);
                        	// A new city reloads districts and disables types, while the school
                        	// list keeps its previous items.
                        	lbDistrict.setListData(getDistrictList((String) selectedItem));
                        }
                    }

					public void selectedIndexChanged(ListButton listbtn, int index) {
					}
                });
 				
 				lbDistrict.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
 					
					public void selectedItemChanged(ListButton listbtn, Object previousSelectedItem) {
                        Object selectedItem = listbtn.getSelectedItem();
                        if (selectedItem != null){
                        	/**
                        	 * update Type
                        	 */
                        	lbType.setEnabled(true);
                        	logger.debug(selectedItem);
                        	// Each district item reads name(zip), so getCode yields the zip used
                        	// in the type query; for example "East(100)" gives "100".
                        	lbType.setListData(getTypeList((String)lbCity.getSelectedItem(), getCode((String) selectedItem)));
                        }
                    }

					public void selectedIndexChanged(ListButton listbtn, int index) {
					}
                });
 				
 				lbType.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
 					
					public void selectedItemChanged(ListButton listbtn, Object previousSelectedItem) {
                        Object selectedItem = listbtn.getSelectedItem();
                        if (selectedItem != null){
                        	/**
                        	 * update SCHOOL
                        	 */
                        	lbSchool.setEnabled(true);
                        	// Schools are filtered by city, type and the zip taken from the
                        	// selected district item.
                        	lbSchool.setListData(getSchoolList((String)lbCity.getSelectedItem()
                        			, (String) selectedItem
                        			, getCode((String)lbDistrict.getSelectedItem())));
                        }
                    }

					public void selectedIndexChanged(ListButton listbtn, int index) {
					}
                });
		
 				lbSchool.getListButtonSelectionListeners().add(new ListButtonSelectionListener() {
 					/**
 					 * 取得轉入學校後，比對是否與SFS傳來之轉入學校名稱相符，若是，則啟用PIN碼輸入。
 					 */
					public void selectedItemChanged(ListButton listbtn, Object previousSelectedItem) {
						String checkstr = (String) listbtn.getSelectedItem();
						if (checkstr != null){
							checkInSchoolName(checkstr);
                        }
                    }

					// Runs the same check when the index changes as well.
					public void selectedIndexChanged(ListButton listbtn, int index) {
						String checkstr = (String) listbtn.getSelectedItem();
						if (checkstr != null){
							checkInSchoolName(checkstr);
                        }
					}
					
					// Compares the selected name up to its last '(' with the SFS name up to its
					// first 國; an SFS name "Alpha國小" gives "Alpha", and "Alpha國民小學(123456)"
					// matches because "Alpha國民小學" contains it. Each string needs its marker, or
					// substring throws.
					private void checkInSchoolName(String in){
						logger.debug("SFS傳來之轉入學校名稱 : " + getInSchoolName().substring(0, getInSchoolName().indexOf("國")));
						logger.debug("Applet選擇之學校名稱 : " + in.substring(0, in.lastIndexOf("(")));
						
						if(in.substring(0, in.lastIndexOf("(")).contains(getInSchoolName().substring(0, getInSchoolName().indexOf("國")))){
							txtPIN.setEnabled(true);
						} else {
							Alert.alert(MessageType.ERROR, "轉入學校不符，請重新檢查！", XMLUpload.this);
						}
					
					}
                });
 				
			}
			
			// The exception is raised inside the callback, after initialize has already returned.
			public void executeFailed(Task<Connection> task){
				activityIndicator.setActive(false);
				throw new RuntimeException("無法載入Derby Database");
			}
		};
		
		// TaskAdapter forwards the task's callbacks to the UI thread, which is why the listener
		// can touch widgets directly.
		task.execute(new TaskAdapter<Connection>(tasklistener));
	}
	
	/**
	 * Distinct cities in database order. Any SQL error is logged and the rows read so far are
	 * returned, possibly none; closing the statement also closes its result set.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getCityList(){
		@SuppressWarnings("rawtypes")
		List list = new ArrayList<String>();
		String s = null;
		
		try{
			Statement stmt = derbyConnection.createStatement();
			ResultSet result = stmt.executeQuery("select distinct city from school");
			while (result.next()){
				s = result.getString(1);
				list.add(s);
			}
			stmt.close();
		} catch (Exception e){
			logger.error(e);
		} finally{
		}
		
		return list;
	}

	/**
	 * Builds items as district(zip) with the zip trimmed, the format getCode later reverses;
	 * district "East" with zip "100 " gives "East(100)".
	 */
	@SuppressWarnings("unchecked")
	private List<String> getDistrictList(String city) {
		@SuppressWarnings("rawtypes")
		List list = new ArrayList<String>();
		
		try{
			String sql = "select district,zipcode from zip where city = ?";
			PreparedStatement stmt = derbyConnection.prepareStatement(sql);
			stmt.setString(1, city);
			ResultSet result = stmt.executeQuery();
			while (result.next()){
				String s = result.getString(1);
				String z = result.getString(2).trim();
				s = s.concat("(").concat(z).concat(")");
				list.add(s);
			}
			stmt.close();
		} catch (Exception e){
			logger.error(e);
		} finally{
		}
		
		return list;
	}
	
	/**
	 * Skips empty type names; a null one throws inside the loop, and the catch returns the types
	 * gathered before it.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getTypeList(String city, String zip) {
		@SuppressWarnings("rawtypes")
		List list = new ArrayList<String>();
		
		try{
			String sql = "select distinct schooltype from school where city = ? and zip = ?";
			PreparedStatement stmt = derbyConnection.prepareStatement(sql);
			stmt.setString(1, city);
			stmt.setString(2, zip);
			ResultSet result = stmt.executeQuery();
			while (result.next()){
				String s = result.getString(1);
				if (!s.isEmpty()){
					list.add(s);	
				}
				
			}
			stmt.close();
		} catch (Exception e){
			logger.error(e);
		} finally{
		}
		
		return list;
	}
	
	/**
	 * Items are name(id), so the upload handler recovers the id with getCode as the incoming edu
	 * number and the text before the last '(' as the school name.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getSchoolList(String city, String type, String zip){
		@SuppressWarnings("rawtypes")
		List list = new ArrayList<String>();
		
		try{
			String sql = "select id,name from school where city = ? and schooltype = ? and zip = ?";
			PreparedStatement stmt = derbyConnection.prepareStatement(sql);
			stmt.setString(1, city);
			stmt.setString(2, type);
			stmt.setString(3, zip);
			ResultSet result = stmt.executeQuery();
			while (result.next()){
				String neid = result.getString(1);
				String name = result.getString(2);
				String s = name.concat("(").concat(neid).concat(")");
				list.add(s);
			}
			stmt.close();
		} catch (Exception e){
			logger.error(e);
		} finally{
		}
		
		return list;
	}

	/**
	 * The lists below the city, the PIN box and upload start disabled, and the tabs stay off until
	 * checkCard reports a card. The Derby load and card check both start as background tasks and
	 * may finish in either order.
	 */
	public void initialize(Map<String, Object> namespace, URL location, Resources resources) {
		tabPane = (TabPane)namespace.get("tabPane");
		tabPane.setEnabled(false);
		
		txtPIN = (TextInput)namespace.get("txtPIN");
		activityIndicator = (ActivityIndicator)namespace.get("activityIndicator");
		
		
		cornerBoxPane = (BoxPane)namespace.get("cornerBoxPane");
		
		btnUpload = (PushButton)namespace.get("btnUpload");

		lbCity = (ListButton)namespace.get("lbCity");
		lbDistrict = (ListButton)namespace.get("lbDistrict");
		lbType = (ListButton)namespace.get("lbType");
		lbSchool = (ListButton)namespace.get("lbSchool");
		
		lbDistrict.setEnabled(false);
		lbType.setEnabled(false);
		lbSchool.setEnabled(false);
		txtPIN.setEnabled(false);
		txtPIN.setPassword(true);
		btnUpload.setEnabled(false);
		
		lblstud_id = (Label)namespace.get("stud_id");
		lblstud_class = (Label)namespace.get("stud_class");
		lblstud_name = (Label)namespace.get("stud_name");
		lblstud_new_school = (Label)namespace.get("stud_new_school");
		lblstud_ori_school = (Label)namespace.get("stud_ori_school");
		
		btnReadXCA = (PushButton)namespace.get("btnReadXCA");
		btnEnroll = (PushButton)namespace.get("btnEnroll");
		btnViewRegXCA = (PushButton)namespace.get("btnViewRegXCA");
		
		connectDerby();
		checkCard();

		
		// Any insertion enables upload and deleting text does not disable it, so the press
		// handler's empty-PIN branch can still be reached.
		txtPIN.getTextInputContentListeners().add(new TextInputContentListener.Adapter(){
			
			public void textInserted(TextInput textInput, int index, int count){
				btnUpload.setEnabled(true);
			}
			
		});
		
		/**
		 * 點選上傳，開始加解密程式
		 */
		btnUpload.getButtonPressListeners().add(new ButtonPressListener() {
			
			public void buttonPressed(Button button){
				if (!txtPIN.getText().isEmpty()){
					activityIndicator.setActive(true);
					// The PIN is frozen so the value used for signing matches what was typed. It
					// opens again when the upload ends, so a wrong PIN can be corrected.
					txtPIN.setEditable(false);
					
					pinpass = txtPIN.getText();
					logger.debug("輸入的XCA憑證密碼是 : ******");
					
					
					/**
					 * 1.	進行SFS加密，取得UploadXml、AESKey。
					 * 2.	以AES_KEY加密學生姓名、生日、身份證，並以轉入學校之XCA憑證加密AES_KEY。
					 * 3.	以XCA加簽後上傳。
					 */	
					/**
					 * 取得轉入學校編號
					 */
					String selectedSchool = (String)lbSchool.getSelectedItem();
					// Uses the id that getSchoolList appended in the last parentheses of the
					// selected item.
					setUploadInEduNo(getCode(selectedSchool));
					logger.debug("轉入校 Edu Code : " + getUploadInEduNo());
					
					// The name is cut at the last '('. For example "Alpha(B)(123456)" gives "Alpha(B)",
					// while getCode gives "123456".
					setInSchoolName(selectedSchool.substring(0,selectedSchool.lastIndexOf("(")));
					logger.debug("轉入校校名 : " + getInSchoolName());

					// The SFS task takes a list, here holding only this window's student.
					java.util.List<String> sts = new java.util.ArrayList<String>();
					sts.add(getStudentsn());
					
					SFS3EncryptedTask task = new SFS3EncryptedTask(
							getTargetpage()
							, sessionid, useragent, currseme, sts);
					
					// Each checked failure below returns or throws before doUploadEncXML, so the
					// web service receives nothing unless every earlier step succeeded.
					TaskListener<java.util.Map<ExchangeKeyTypes,String>> tasklistener = new TaskListener<java.util.Map<ExchangeKeyTypes,String>>() {
						
						public void taskExecuted(Task<java.util.Map<ExchangeKeyTypes, String>> task) {
							/**
							 * get ShareAESKey and EncryptedXML from SFS Service
							 */
							java.util.Map<ExchangeKeyTypes, String> result = task.getResult();
							// Both values come from the SFS reply; a missing entry gives null,
							// which makes the following try fail into uploadFailed.
							setAeskey(result.get(ExchangeKeyTypes.ShareAESKey));
							logger.debug("AES Key : ******");
							setUploadXml(result.get(ExchangeKeyTypes.EncryptedXML));
							logger.debug("EncryptedXML : " + getUploadXml());
							
							/**
							 * decrypt XML data and encrypt student fields with the AES key
							 */
							try{
								// Decryption uses the key string's bytes in the default charset,
								// the same bytes wrapped below. If this block fails, the upload
								// stops with the failure alert.
								String output = ExchangeKey.generateDecryptedXML(
										getUploadXml(),getAeskey().getBytes());
								// Of the parsed fields only name, birthday and ID are encrypted
								// for upload; sex is only logged.
								XMLParser xmlparser = new XMLParser(new StringReader(output), new XMLConfiguration());
								
								// The same key string that is wrapped for the incoming school
								// below encrypts each of the three fields.
								setUploadEncStName(AESUtil.encrypt(xmlparser.getName(), getAeskey()));
								setUploadEncStBirthday(AESUtil.encrypt(xmlparser.getBirthday(), getAeskey()));
								setUploadEncStPID(AESUtil.encrypt(xmlparser.getPid(), getAeskey()));
										
									
								// Each debug line decrypts the value again to show the round trip.
								logger.debug("學生姓名 : " + getUploadEncStName()
										+ " - 解密後 : " + AESUtil.decrypt(getUploadEncStName(), getAeskey()));
								logger.debug("學生性別 : " + xmlparser.getSex());
								logger.debug("學生生日 : " + getUploadEncStBirthday()
										+ " - 解密後 : " + AESUtil.decrypt(getUploadEncStBirthday(), getAeskey()));
								logger.debug("學生身份證 : " + getUploadEncStPID()
										+ " - 解密後 : " + AESUtil.decrypt(getUploadEncStPID(), getAeskey()));
								
							} catch (Exception e){
								logger.error(e);
								uploadFailed();
								return;
							}
							
							
							/**
							 * get XCA Serial Number and X509Certificate
							 */
							try {
								// An empty serial means the service has no encryption certificate
								// for that school id and name.
								String inXCACryptSerial = doQueryCryptCertSerial(getUploadInEduNo(), getInSchoolName());
								
								if (inXCACryptSerial.isEmpty()){
									Alert.alert(MessageType.ERROR, getInSchoolName() + "沒有上傳XCA憑證", XMLUpload.this);
									throw new RuntimeException(getInSchoolName() + "沒有上傳XCA憑證");

								}
								logger.debug("轉入校加解密憑證序號 : " + inXCACryptSerial);
								
								// The certificate is fetched by serial and wraps the raw AES key
								// bytes; the Base64 of the result is the value uploaded.
								X509Certificate x509 = CertFromWeb.getX509Certificate(inXCACryptSerial);
								
								logger.debug("原始AES Key : ******");
								byte[] aesenc = CryptoUtil.wrap(x509, getAeskey().getBytes());
								setUploadEncAesKey(Base64.encodeBase64String(aesenc));
								logger.debug("加密後AES Key : " + getUploadEncAesKey());
							} catch (Exception e){
								// Also reached by the missing-certificate throw above.
								logger.error(e);
								uploadFailed();
								return;
							}
									
							/**
							 * get Signatured XML from XCA
							 */
							setUploadSigXml(AccessController.doPrivileged(new SignFromXCA(pinpass, getUploadXml())));
			    			// The signature above is made on the card by SignFromXCA as a
			    			// privileged action, so card access is checked against this code's
			    			// permissions rather than its callers'.
			    			logger.debug("加簽後XML : " + getUploadSigXml());
			    			// An empty signature means the card refused the PIN.
			    			if (getUploadSigXml().isEmpty()){
			    				uploadFailed();
			    				return;
			    			}

			    			/**
			    			 * get XCA Serial Number
			    			 */
			    			String inXCASN = doQueryXCASerial(getUploadInEduNo(), getInSchoolName());
			    			if (inXCASN.isEmpty()){
									Alert.alert(MessageType.ERROR, getInSchoolName() + "沒有上傳XCA憑證", XMLUpload.this);
									activityIndicator.setActive(false);
									btnUpload.setEnabled(false);
									txtPIN.setEditable(true);
									throw new RuntimeException(getInSchoolName() + "沒有上傳XCA憑證");

							}
							
			    			/**
			    			 * Upload Encrypted XML
			    			 */
			    			int uploaded = doUploadEncXML(
			    					getUploadOutEduNo()
			    					, getUploadInEduNo()
			    					, getUploadEncStName()
			    					, getUploadEncStPID()
			    					, getUploadEncStBirthday()
			    					, getUploadEncAesKey()
			    					, getUploadXml()
			    					, getUploadSigXml()
			    					, inXCASN);
			    			
			    			// Only a return of 1 counts as success; any other value shows the
			    			// failure alert.
			    			if (uploaded == 1){
			    				Alert.alert(MessageType.INFO, "學籍XML檔案加密上傳成功", XMLUpload.this);
			    			}
			    			else{
			    				Alert.alert(MessageType.ERROR, "學籍XML檔案加密上傳失敗", XMLUpload.this);
			    			}
							
			    			// Reached after either outcome, so the PIN can be edited for another
			    			// try.
			    			activityIndicator.setActive(false);
			    			txtPIN.setEditable(true);
						}
						
						// A failed SFS fetch ends here with a warning rather than the
						// upload-failure alert.
						public void executeFailed(Task<java.util.Map<ExchangeKeyTypes, String>> task) {
							activityIndicator.setActive(false);
							txtPIN.setEditable(true);
							Alert.alert(MessageType.WARNING, "程式無法正常執行", XMLUpload.this);
						}
					};
					task.execute(new TaskAdapter(tasklistener));
				} else {
					// Reached when the PIN was emptied after typing, since upload stays enabled.
					Alert.alert(MessageType.WARNING, "請輸入PIN碼", XMLUpload.this);
					txtPIN.requestFocus();
				}
			}
		});
		
		/**
		 * 讀取XCA卡片憑證並記錄憑證資訊。
		 */
		btnReadXCA.getButtonPressListeners().add(new ButtonPressListener() {
			
			// The result must hold entries under Token.ID_SIGN and Token.ID_ENCRYPT, because
			// showCertInfo reads both without a null check.
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);
				ReadCardTask task = new ReadCardTask();
				TaskListener<Map<Integer, X509Certificate>> tasklistener = new TaskListener<Map<Integer, X509Certificate>>() {

					public void taskExecuted(
							Task<Map<Integer, X509Certificate>> task) {
						activityIndicator.setActive(false);
						Map<Integer, X509Certificate> result = task.getResult();
						showCertInfo(result);
					}

					public void executeFailed(
							Task<Map<Integer, X509Certificate>> task) {
						activityIndicator.setActive(false);
					}
				};
				task.execute(new TaskAdapter(tasklistener));
			}
		});
		
		/**
		 * 註冊XCA
		 */
		btnEnroll.getButtonPressListeners().add(new ButtonPressListener() {
			
			// Registers the card under the outgoing edu code from setPara; success and failure
			// both use an info alert, and a failed task only stops the indicator.
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);
				logger.debug("註冊XCA憑證卡片序號 : " + getUploadOutEduNo());
				regXCATask task = new regXCATask(getUploadOutEduNo());
				TaskListener<Boolean> tasklistener = new TaskListener<Boolean>() {

					public void taskExecuted(Task<Boolean> task) {
						activityIndicator.setActive(false);
						Boolean result = task.getResult();
						if (result){
							Alert.alert(MessageType.INFO, "註冊XCA憑證成功", XMLUpload.this);

						} else {
							Alert.alert(MessageType.INFO, "註冊XCA憑證失敗", XMLUpload.this);
						}
					}

					public void executeFailed(Task<Boolean> task) {
						activityIndicator.setActive(false);
					}
				};
				
				task.execute(new TaskAdapter(tasklistener));
				
			}
		});
		
		/**
		 * 依轉出學校編號線上查詢 XCA 憑證註冊狀況
		 */
		btnViewRegXCA.getButtonPressListeners().add(new ButtonPressListener() {
			
			// Queries by the outgoing code and short name, both from setPara, and shows the
			// service's text reply as is.
			public void buttonPressed(Button button) {
				activityIndicator.setActive(true);
				QueryXCAInfoTask task = new QueryXCAInfoTask(getUploadOutEduNo(), getOut_school_name());
				TaskListener tasklistener = new TaskListener<String>(){

					public void taskExecuted(Task<String> task) {
						String result = task.getResult();
						Alert.alert(MessageType.INFO, result, XMLUpload.this);
						activityIndicator.setActive(false);						
					}

					public void executeFailed(Task<String> task) {
						activityIndicator.setActive(false);
						Alert.alert(MessageType.ERROR, "線上查詢XCA憑證資訊失敗", XMLUpload.this);
						
					}
					
				};
				task.execute(new TaskAdapter(tasklistener));
			}
		});
	}

	/**
	 * Ends a failed upload: the failure alert, and the PIN opens again so it can be corrected.
	 */
	private void uploadFailed(){
		// Every caller is a task callback delivered through TaskAdapter, so this runs on the UI
		// thread.
		Alert.alert(MessageType.ERROR, "學籍XML檔案加密上傳失敗", this);
		activityIndicator.setActive(false);
		txtPIN.setEditable(true);
	}

	private void parseSchoolName(){

	}
	/**
	 * 顯示憑證資訊
	 * @param certs
	 */
	private void showCertInfo(Map<Integer, X509Certificate> certs){
		
    	// Serials are logged as upper-case hex, the same form CertFromWeb is queried with below.
    	X509Certificate signcert = certs.get(Token.ID_SIGN);
    	logger.info("== 簽章XCA憑證 ==");
    	logger.info("序號 : " + signcert.getSerialNumber().toString(16).toUpperCase());
    	logger.info("本憑證型式 : " + CertUtil.getSubjectType(signcert));
    	logger.info("OCSP : " + CertUtil.getOCSP(signcert));
    	logger.info("全銜 : " + signcert.getSubjectDN());
    	String oid = CertUtil.getOrgOID(signcert);
		logger.info("組織OID : " + oid);
		parseDN(signcert.getSubjectDN().getName());
    	
    	X509Certificate cryptcert = certs.get(Token.ID_ENCRYPT);
    	// Only with debug logging, this round-trips a test string and the stored AES key through
    	// the downloaded encryption certificate and the card. It depends on the PIN and key from
    	// an earlier upload; any exception is only logged and the logging after the block still
    	// runs.
    	if (logger.isDebugEnabled()){
	    	/*
	    	 * 測試加解密
	    	 */
	    	try{
	    		String test = "This is a test!";
	    		X509Certificate x509 = CertFromWeb.getX509Certificate(cryptcert.getSerialNumber().toString(16).toUpperCase());
	    		byte[] enc = CryptoUtil.wrap(x509, test.getBytes());
	    		logger.info("以網路擷取之XCA憑證進行加密 : " + Base64.encodeBase64String(enc));
	    		logger.info("以XCA解密測試 : " + AccessController.doPrivileged(new DecryptFromXCA(pinpass, Base64.encodeBase64String(enc))));
	    		logger.info("原始AES Key : ******");
	    		byte[] aesenc = CryptoUtil.wrap(x509, getAeskey().getBytes());
	    		logger.info("加密後AES Key : " + Base64.encodeBase64String(aesenc));
	    		String aesdec = AccessController.doPrivileged(new DecryptFromXCA(pinpass, Base64.encodeBase64String(aesenc)));
	    		logger.info("以XCA解密後的AES Key : ******");
	    		// Decrypts the uploaded name with the key the card recovered, checking the chain
	    		// end to end.
	    		logger.info("學生姓名 : " + getUploadEncStName() + " - 解密後 : " + AESUtil.decrypt(getUploadEncStName(), aesdec));
	    		
	    	} catch (Exception e){
	    		logger.error(e);
	    	}    	
    	}
    	
    	logger.info("== XCA加解密憑證 ==");
    	logger.info("序號 : " + cryptcert.getSerialNumber().toString(16).toUpperCase());
    	logger.info("本憑證型式 : " + CertUtil.getSubjectType(cryptcert));
    	logger.info("OCSP : " + CertUtil.getOCSP(cryptcert));
    	logger.info("全銜 : " + cryptcert.getSubjectDN());
    	oid = CertUtil.getOrgOID(cryptcert);
		logger.info("組織OID : " + oid);
		
		parseDN(cryptcert.getSubjectDN().getName());
		
	}
	
	/**
	 * Takes the first three comma-separated parts of the subject DN and logs the text after each
	 * '='. For example "CN=Alpha國小,OU=East,O=North" logs "Alpha國小;East;North;國小". Fewer than three
	 * parts, or a first part without 國, throws; a comma inside a value shifts the fields.
	 */
	private void parseDN(String dn){
		String[] dns = dn.split(",");
    	
    	String schoolname = dns[0];
    	String district = dns[1];
    	String city = dns[2];
    	
		logger.debug("學校全銜 : " 
				+ schoolname.substring(schoolname.indexOf("=")+1) + ";"
				+ district.substring(district.indexOf("=")+1) + ";"
				+ city.substring(city.indexOf("=")+1) + ";"
				+ schoolname.substring(schoolname.indexOf("國")));

	}
	
	/**
	 * Returns the text in the last pair of parentheses. For example "Alpha(B)(123456)" gives
	 * "123456", so parentheses inside the name stay in the name.
	 */
	private String getCode(String item){
		// An item without parentheses gives indexes of -1, and substring throws.
		int prefix = item.lastIndexOf("(");
		int postfix = item.lastIndexOf(")");
		return item.substring(prefix+1, postfix);
	}
	
	/**
	 * Any result, or a failed check, stops the indicator. A result of 2 enables the tabs. A result
	 * of 0, 1 or 3 shows the card alert, and any other value changes nothing more.
	 */
	private void checkCard(){
		activityIndicator.setActive(true);
		CheckCardTask task = new CheckCardTask();

		TaskListener<Integer> tasklistener = new TaskListener<Integer>()	{

			public void taskExecuted(Task<Integer> task) {
				int result = task.getResult();
				activityIndicator.setActive(false);
				switch (result) {
					case 0:
					case 1:
					case 3:
						Alert.alert(MessageType.ERROR, "讀卡機讀取錯誤，請確定已插入XCA卡片", XMLUpload.this);
						break;
					case 2:

						// Only this case unlocks the tab pane that initialize disabled.
						tabPane.setEnabled(true);
						break;
				}
			}

			public void executeFailed(Task<Integer> task) {
				activityIndicator.setActive(false);
				Alert.alert(MessageType.ERROR, "無法找到讀卡機", XMLUpload.this);
			}
		};

		task.execute(new TaskAdapter(tasklistener));
	}
	
	/**
	 * Each of the three service helpers builds a new service and port per call, so nothing is
	 * reused between requests.
	 */
	private static String doQueryXCASerial(java.lang.String schoolid,
			java.lang.String schoolname) {
		Xcaexchange_Service service = new Xcaexchange_Service();
		Xcaexchange port = service.getXcaexchangePort();
		return port.doQueryXCASerial(schoolid, schoolname);
	}
	
	/**
	 * The nine values are positional and must follow the port's parameter order; the caller treats
	 * a return of 1 as success.
	 */
	private static int doUploadEncXML(java.lang.String fromschoolid,
			java.lang.String toschoolid, java.lang.String encstname,
			java.lang.String encstpid, java.lang.String encstbirthday,
			java.lang.String encaeskey, java.lang.String encxml,
			java.lang.String encsignxml, java.lang.String toschoolxcasn) {
		Xcaexchange_Service service = new Xcaexchange_Service();
		Xcaexchange port = service.getXcaexchangePort();
		return port.doUploadEncXML(fromschoolid, toschoolid, encstname, encstpid, encstbirthday, encaeskey, encxml, encsignxml, toschoolxcasn);
	}
	
	/**
	 * Looks up the incoming school's encryption certificate serial; the caller treats an empty
	 * string as none registered.
	 */
	private static String doQueryCryptCertSerial(java.lang.String schoolid,
			java.lang.String schoolname) {
		Xcaexchange_Service service = new Xcaexchange_Service();
		Xcaexchange port = service.getXcaexchangePort();
		return port.doQueryCryptCertSerial(schoolid, schoolname);
	}
	
}
