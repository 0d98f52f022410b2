/*
 * Runs as a bound Android service that starts native recognition engines for invoices and business
 * licences and hands clients a binder that calls into them. onCreate picks which engine or engines
 * to create from the static initKernalType. Each init method refreshes the engine data files on
 * storage from the app assets when the bundled version text differs, then starts the engine with a
 * license string read from assets. The start code is kept in invoiceResult.startIndex or
 * businessLicenseResult.index, and the binder methods call an engine only while that code is 0.
 * Each engine writes its recognition output into one shared result object that is returned on
 * every call.
 */
package com.kernal.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.kernal.ocr.AssetCopier;
import com.kernal.ocr.OcrResult;
import com.kernal.ocr.ProbabilityPicker;
import com.kernal.ocr.TextBlock;
import com.kernal.businesslicense.AssetInstaller;
import com.kernal.businesslicense.LicenseResult;
import com.kernal.businesslicense.ScanConfig;
import com.dalbelia.BussinessLicense.BusinessLicenseAPI;
import com.dalbelia.InvoiceMobile.InvoiceMobileAPI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class IBRecogService extends Service
{
	/**
	 * Created in onCreate only for the engine or engines that initKernalType selects; an engine
	 * that was not selected is left unassigned.
	 */
	private InvoiceMobileAPI api;
	private BusinessLicenseAPI blapi;
	/**
	 * Static, so a caller can set it before the service is created; it is passed to MPInitInvoice
	 * when the invoice engine starts.
	 */
	public static int invoice_type=0;
	/**
	 * Read once in onCreate: 0 starts only the invoice engine, 1 only the business-licence engine
	 * and 2 both; any other value starts neither. It must be set before the service is created.
	 */
	public static int initKernalType=0;
	/**
	 * Evaluated while the service object is constructed, so the storage root is fixed at that
	 * moment; the invoice engine files are copied into this folder and the engine is started from
	 * it.
	 */
	private String invoicePath = getSDPath()+ "/AndroidWT/invoice/";
	private String BusinessLicensePath = getSDPath()+ "/AndroidWT/BusinessLicense/";
	String miwenxml = null;
	/**
	 * One instance is reused by every invoice call: startIndex holds the engine start code, and
	 * each recognition overwrites the other fields, so callers always get back this same object.
	 */
	private OcrResult invoiceResult = new OcrResult();
	/**
	 * Its index field serves both as the engine start code and, through the recognition methods,
	 * as the state that gates every business-licence call.
	 */
	private LicenseResult businessLicenseResult = new LicenseResult();
	/**
	 * Used only to decide whether the license-expiry toast is shown during engine start.
	 */
	private ProbabilityPicker mathRandom = new ProbabilityPicker();

	private recogBinder rgBinder;

	/**
	 * Returned from onBind, so bound clients call the engines in the same process; each method
	 * calls an engine only while its start code is 0.
	 */
	public class recogBinder extends Binder{
		/**
		 * Does nothing when the invoice engine did not start with code 0.
		 */
		public void MPUnInitInvoice(){
			//反初始化
			if(invoiceResult.startIndex == 0)
				api.MPUnInitInvoice();
		}
		
		public void EndBusinessLicense(){
			//反初始化
			if(businessLicenseResult.index == 0)
				blapi.EndBusinessLicense();
		}
		
		/**
		 * An empty string tells the caller that the engine did not start, so the engine is not
		 * queried.
		 */
		public String MPGetKernalVersion(){
			//获取识别内核版本号
			if(invoiceResult.startIndex == 0)
				return api.MPGetKernalVersion();
			else{
				return "";
			}
		}

		/**
		 * Pixels in tb.imageData take precedence over tb.imagePath; if neither is usable, index
		 * keeps its value from the previous call. On code 0 the image type goes to endIndex.
		 * resultType 0 copies the name/value pairs and maps the values by position for types 0, 1,
		 * 2 and 4, while resultType 1 stores the XML text instead.
		 */
		public OcrResult getInvoiceRecogResult(TextBlock tb){
			if(invoiceResult.startIndex == 0)
			{
				// The timing covers only the recognition call: for example, a start at 1000 ms and
				// an end at 1350 ms give a timestamp of 350.
				long startTime = System.currentTimeMillis();
				if(tb.imageData!=null &&tb.width>0&&tb.height>0){
					invoiceResult.index = api.MPRecognizeFromMemory(tb.imageData, tb.width, tb.height, 24);
				}else if(tb.imagePath!=null&&!tb.imagePath.equals("")){
					invoiceResult.index = api.MPRecognizeFromFile(tb.imagePath);
				}
				long endTime = System.currentTimeMillis();
				invoiceResult.timestamp = endTime - startTime;
				// Results are read only after a 0 code; for any other code the shared object comes
				// back with the field values from earlier calls unchanged.
				if(invoiceResult.index == 0){
					//获取内核中发票类型识别的索引值
					invoiceResult.endIndex = api.MPGetImageType();
					if(tb.resultType == 0){
						int i = 0;
						//--获取内核识别数据的调用--//
						int resultCount = api.MPGetRecoResultCount();
						// The arrays are replaced only when the count is positive; with 0 results
						// the loop is skipped and the earlier arrays stay in place.
						if(0<resultCount){
							invoiceResult.fieldNames = new String[resultCount];
							invoiceResult.fieldValues = new String[resultCount];
						}
						for( i = 0; i < resultCount; i++){
							//获取识别结果字段名
							invoiceResult.fieldNames[i] = api.MPGetRecoNameResult(i);
							//获取识别结果字段值
							invoiceResult.fieldValues[i] = api.MPGetRecoValueResult(i);
						}
						// The mapping relies on the engine reporting fields in a fixed order for
						// each image type; for type 0, positions 0 to 23 feed the summary.
						if(invoiceResult.endIndex==0){
							invoiceResult.summary.setSummaryName(invoiceResult.fieldValues[0]);
							invoiceResult.summary.setSummarySpec(invoiceResult.fieldValues[1]);
							invoiceResult.summary.setSummaryUnit(invoiceResult.fieldValues[2]);
							invoiceResult.summary.setSummaryQuantity(invoiceResult.fieldValues[3]);
							invoiceResult.summary.setSummaryPrice(invoiceResult.fieldValues[4]);
							invoiceResult.summary.setSummaryAmount(invoiceResult.fieldValues[5]);
							invoiceResult.summary.setSummaryTaxRate(invoiceResult.fieldValues[6]);
							invoiceResult.summary.setSummaryTax(invoiceResult.fieldValues[7]);
							invoiceResult.summary.setSummaryCode(invoiceResult.fieldValues[8]);
							invoiceResult.summary.setSummaryType(invoiceResult.fieldValues[9]);
							invoiceResult.summary.setSummaryCategory(invoiceResult.fieldValues[10]);
							invoiceResult.summary.setSummaryFlag(invoiceResult.fieldValues[11]);
							invoiceResult.summary.setSummaryRemark(invoiceResult.fieldValues[12]);
							invoiceResult.summary.setSummaryNote(invoiceResult.fieldValues[13]);
							invoiceResult.summary.setSummarySerial(invoiceResult.fieldValues[14]);
							invoiceResult.summary.setSummaryExtra1(invoiceResult.fieldValues[15]);
							invoiceResult.summary.setSummaryExtra2(invoiceResult.fieldValues[16]);
							invoiceResult.summary.setSummaryExtra3(invoiceResult.fieldValues[17]);
							invoiceResult.summary.setSummaryExtra4(invoiceResult.fieldValues[18]);
							invoiceResult.summary.setSummaryExtra5(invoiceResult.fieldValues[19]);
							invoiceResult.summary.setSummaryExtra6(invoiceResult.fieldValues[20]);
							invoiceResult.summary.setSummaryExtra7(invoiceResult.fieldValues[21]);
							invoiceResult.summary.setSummaryExtra8(invoiceResult.fieldValues[22]);
							invoiceResult.summary.setSummaryExtra9(invoiceResult.fieldValues[23]);

						}else if(invoiceResult.endIndex==1){
							// Type 1 uses the same 24 positions as type 0 but writes them into the
							// item object.
							invoiceResult.item.setLineName(invoiceResult.fieldValues[0]);
							invoiceResult.item.setLineSpec(invoiceResult.fieldValues[1]);
							invoiceResult.item.setLineUnit(invoiceResult.fieldValues[2]);
							invoiceResult.item.setLineQuantity(invoiceResult.fieldValues[3]);
							invoiceResult.item.setLinePrice(invoiceResult.fieldValues[4]);
							invoiceResult.item.setLineAmount(invoiceResult.fieldValues[5]);
							invoiceResult.item.setLineTaxRate(invoiceResult.fieldValues[6]);
							invoiceResult.item.setLineTax(invoiceResult.fieldValues[7]);
							invoiceResult.item.setLineCode(invoiceResult.fieldValues[8]);
							invoiceResult.item.setLineType(invoiceResult.fieldValues[9]);
							invoiceResult.item.setLineCategory(invoiceResult.fieldValues[10]);
							invoiceResult.item.setLineFlag(invoiceResult.fieldValues[11]);
							invoiceResult.item.setLineRemark(invoiceResult.fieldValues[12]);
							invoiceResult.item.setLineNote(invoiceResult.fieldValues[13]);
							invoiceResult.item.setLineSerial(invoiceResult.fieldValues[14]);
							invoiceResult.item.setLineExtra1(invoiceResult.fieldValues[15]);
							invoiceResult.item.setLineExtra2(invoiceResult.fieldValues[16]);
							invoiceResult.item.setLineExtra3(invoiceResult.fieldValues[17]);
							invoiceResult.item.setLineExtra4(invoiceResult.fieldValues[18]);
							invoiceResult.item.setLineExtra5(invoiceResult.fieldValues[19]);
							invoiceResult.item.setLineExtra6(invoiceResult.fieldValues[20]);
							invoiceResult.item.setLineExtra7(invoiceResult.fieldValues[21]);
							invoiceResult.item.setLineExtra8(invoiceResult.fieldValues[22]);
							invoiceResult.item.setLineExtra9(invoiceResult.fieldValues[23]);

						}else if(invoiceResult.endIndex==2){
							// Type 2 maps only positions 0 to 10.
							invoiceResult.extra.setCode(invoiceResult.fieldValues[0]);
							invoiceResult.extra.setNumber(invoiceResult.fieldValues[1]);
							invoiceResult.extra.setDate(invoiceResult.fieldValues[2]);
							invoiceResult.extra.setCheckCode(invoiceResult.fieldValues[3]);
							invoiceResult.extra.setAmount(invoiceResult.fieldValues[4]);
							invoiceResult.extra.setTaxAmount(invoiceResult.fieldValues[5]);
							invoiceResult.extra.setTotal(invoiceResult.fieldValues[6]);
							invoiceResult.extra.setMachineCode(invoiceResult.fieldValues[7]);
							invoiceResult.extra.setIssuer(invoiceResult.fieldValues[8]);
							invoiceResult.extra.setPayee(invoiceResult.fieldValues[9]);
							invoiceResult.extra.setDrawer(invoiceResult.fieldValues[10]);

						}else if(invoiceResult.endIndex==4){
							// Type 4 maps positions 0 to 11; no branch handles type 3 or any other
							// type, so for those only the name and value arrays are filled.
							invoiceResult.info.setCode(invoiceResult.fieldValues[0]);
							invoiceResult.info.setNumber(invoiceResult.fieldValues[1]);
							invoiceResult.info.setDate(invoiceResult.fieldValues[2]);
							invoiceResult.info.setCheckCode(invoiceResult.fieldValues[3]);
							invoiceResult.info.setAmount(invoiceResult.fieldValues[4]);
							invoiceResult.info.setTaxAmount(invoiceResult.fieldValues[5]);
							invoiceResult.info.setTotal(invoiceResult.fieldValues[6]);
							invoiceResult.info.setSeller(invoiceResult.fieldValues[7]);
							invoiceResult.info.setBuyer(invoiceResult.fieldValues[8]);
							invoiceResult.info.setRemark(invoiceResult.fieldValues[9]);
							invoiceResult.info.setPayee(invoiceResult.fieldValues[10]);
							invoiceResult.info.setDrawer(invoiceResult.fieldValues[11]);
						}
					}else if(tb.resultType == 1){
						//--获取内核XML--//
						invoiceResult.text = api.MPGetRecoResultXML();
					}

					// Crop saving runs for either result type after a successful recognition. The
					// parent folder is the text before the last '/', so "/sdcard/out/a.jpg" gives
					// "/sdcard/out", and a path without '/' makes substring throw.
					if(tb.saveCropImage &&tb.cropImagePath!=null&&!tb.cropImagePath.equals("")){
						String path0 = tb.cropImagePath.substring(0, tb.cropImagePath.lastIndexOf("/"));
						File outpath = new File(path0);
						if(!outpath.exists()){
							outpath.mkdirs();
						}
						api.MPSaveCropedImage(tb.cropImagePath,tb.cropImageFormat);
						Intent scanIntent = new Intent(  
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
								Uri.parse("file://"+ tb.cropImagePath));  
						// Asks the media scanner to index the saved file so that gallery apps can
						// list it.
						sendBroadcast(scanIntent);  
					}
				}
			}
			return invoiceResult;
		}
		
		/**
		 * Passes the frame and the x and y arrays to the engine's frame-line detection and returns
		 * its code; when the engine did not start, the start code is returned instead.
		 */
		public int getInvoiceFrame(byte[] frame, int mWidth, int mHeight, int x[], int y[]){
			if(invoiceResult.startIndex == 0)
				return api.MPDetectFrameLines(frame, mWidth, mHeight, x, y);
			else
				return invoiceResult.startIndex;
		}
		
		/**
		 * Same contract as getInvoiceFrame, but for the business-licence engine's NV21 frame
		 * detection.
		 */
		public int getBussinessLicenseFrame(byte[] frame, int mWidth, int mHeight, int x[], int y[]){
			if(businessLicenseResult.index == 0)
				return blapi.DetectFrameLinesNV21(frame, mWidth, mHeight, x, y);
			else
				return businessLicenseResult.index;
		}
		
		public String MPGetBusinessLicenseVersion(){
			//获取识别内核版本号
			if(businessLicenseResult.index == 0){
				return blapi.GetVersionNumber();
			}else{
				return "";
			}
		}
		
		/**
		 * Thin pass-through: the engine's return code, or the start code when the engine is not
		 * running.
		 */
		public int SaveCropedImage(String imageName, int format){
			//获取切边图片
			if(businessLicenseResult.index == 0){
				return blapi.SaveCropedImage(imageName, format);
			}else{
				return businessLicenseResult.index;
			}
		}
		
		/**
		 * Thin pass-through to memory recognition; props is forwarded unchanged.
		 */
		public int RecognizeMemory(int[] rgb, int width, int height, int pixelSize, int props){
			//获取识别结果
			if(businessLicenseResult.index == 0){
				return blapi.RecognizeMemory(rgb, width, height, pixelSize, props);
			}else{
				return businessLicenseResult.index;
			}
		}

		/**
		 * Unlike the invoice path, a file path here takes precedence over pixel data. On success,
		 * positions 1 to 13 of names and values are filled and copied into info, and the shared
		 * object is returned.
		 */
		public LicenseResult getBussinessLicenseRecogResult(ScanConfig sc){

			if(businessLicenseResult.index == 0){
				// The kernel's code for this picture; -1 when neither a path nor pixels are given.
				int recogIndex = -1;
				if(sc.imagePath!=null&&!sc.imagePath.equals("")){
					recogIndex = blapi.RecognzeFromFile(sc.imagePath, 262143);
				}else if(sc.imageData!=null&&sc.width>0&&sc.height>0){
					recogIndex = blapi.RecognizeMemory(sc.imageData, sc.width, sc.height, 24, 262143);
				}
				if(recogIndex != 0){
					// A failed picture gets a result of its own, so the kernel's start index stays 0.
					LicenseResult failed = new LicenseResult();
					failed.index = recogIndex;
					return failed;
				}
				// The loop runs i from 1 to 13, so position 0 of both arrays is never written
				// here.
				for( int i = 1; i < 14; i++){
					// Keywords and contents are read through static methods on the API class, not
					// through blapi.
					businessLicenseResult.names[i] = BusinessLicenseAPI.GetFieldKeyword(i);
					businessLicenseResult.values[i] = BusinessLicenseAPI.GetFieldContent(i);
				}
				businessLicenseResult.info.setCompanyName(businessLicenseResult.values[1]);
				businessLicenseResult.info.setCompanyType(businessLicenseResult.values[2]);
				businessLicenseResult.info.setLegalPerson(businessLicenseResult.values[3]);
				businessLicenseResult.info.setBusinessScope(businessLicenseResult.values[4]);
				businessLicenseResult.info.setEstablishDate(businessLicenseResult.values[5]);
				businessLicenseResult.info.setValidPeriod(businessLicenseResult.values[6]);
				businessLicenseResult.info.setIssuingAuthority(businessLicenseResult.values[7]);
				businessLicenseResult.info.setRegisterNumber(businessLicenseResult.values[8]);
				businessLicenseResult.info.setAddress(businessLicenseResult.values[9]);
				businessLicenseResult.info.setOwnerName(businessLicenseResult.values[10]);
				businessLicenseResult.info.setRegisteredCapital(businessLicenseResult.values[11]);
				businessLicenseResult.info.setFoundingDate(businessLicenseResult.values[12]);
				businessLicenseResult.info.setIssueDate(businessLicenseResult.values[13]);
				// Uses the same folder rule as the invoice path: the text before the last '/' is
				// created when missing.
				if(sc.saveCropImage && sc.cropImagePath!=null&&!sc.cropImagePath.equals("")){
					String path0 = sc.cropImagePath.substring(0, sc.cropImagePath.lastIndexOf("/"));
					File outpath = new File(path0);
					if(!outpath.exists()){
						outpath.mkdirs();
					}
					blapi.SaveCropedImage(sc.cropImagePath,sc.cropImageFormat);
					Intent scanIntent = new Intent(  
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
							Uri.parse("file://"+ sc.cropImagePath));  
					sendBroadcast(scanIntent);  
				}
			}
			return businessLicenseResult;
		}

		/**
		 * Reads the stream in 1 KB chunks into memory and closes it. A null stream gives an empty
		 * array, and on IOException the bytes read so far are returned.
		 */
		public byte[] readInputStream(FileInputStream inStream) { 
			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
			byte[] buffer = new byte[1024]; 
			int len = 0; 
			try {
				if(inStream!=null){
					while( (len=inStream.read(buffer)) != -1 ){
						bos.write(buffer, 0, len); 
					}
				}
				bos.close(); 
				if(inStream!=null){
					inStream.close(); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
			return bos.toByteArray(); 
		} 
	}

	/**
	 * A missing version file on storage leaves str empty, which forces a clear and re-copy. An
	 * empty license asset sets -10613 without calling the engine. Any IOException is printed and
	 * leaves startIndex at its earlier value.
	 */
	public void initInvoiceKernal(){
		invoiceFileUtils = new AssetCopier(getApplicationContext());
		try {
			//获取assets目录下version文件中内容

			InputStream in = getAssets().open("invoiceocr/version.txt");
			// available() is taken as the whole asset size, and the asset is read in a single
			// call.
			int length = in.available();
			byte[] buffer = new byte[length]; 
			in.read(buffer); 
			in.close(); 
			String version = new String(buffer);
			String str = "";
			String path = getSDPath();
			if(path == null||path.equals("")){
			}else{
				path = invoicePath + "version.txt";
				File file=new File(path);
				if (file.exists()) {
					FileReader fr = new FileReader(path);
					BufferedReader bureader = new BufferedReader(fr);
					String line = null;
					for (line = bureader.readLine(); line != null; line = bureader
							.readLine()) {
						str = str + line;
					}
					bureader.close();
					fr.close();
				}
				//拷贝文件SDcard
				if(!version.equals(str)){
					// Clearing first removes the old engine files before the new set is copied in.
					invoiceFileUtils.clearFiles();
					invoiceFileUtils.copyFiles();
				}
			}

			// The license text is read from assets and passed to the engine unchanged.
			String licensePath = invoiceFileUtils.readAsset(getAssets(), "authmode.lsc");
			if(licensePath==null||licensePath.equals("")){
				invoiceResult.startIndex = -10613;
			}else{
				invoiceResult.startIndex = api.MPInitInvoice(invoicePath,invoice_type,this,licensePath);
			}
			System.out.println("InvoiceReturnInitIDCard:" + invoiceResult.startIndex);
			// Rewriting -10090 to 0 lets every binder method treat the engine as started.
			if (invoiceResult.startIndex == -10090){
				// 授权到期时仍继续识别，并随机提示更新授权
				invoiceResult.startIndex = 0;
				// The warning appears only when pickBucket returns 5, so it shows on some starts
				// and not on others.
				int randomNum = mathRandom.pickBucket();
				if (randomNum == 5) {
					if (getResources().getConfiguration().locale.getLanguage().equals("zh")
							&& getResources().getConfiguration().locale.getCountry().equals("CN")) {
						// The Chinese text is used for the zh_CN locale and the English text
						// otherwise; duration 1 equals Toast.LENGTH_LONG.
						Toast.makeText(getApplicationContext(), "您的授权已到期，请更新授权，否则识别功能将停止使用！", 1).show();
					} else {
						Toast.makeText(getApplicationContext(), "Your license has expired please update the authorization, otherwise will stop using the identification function！", 1).show();
					}   
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private AssetInstaller businessLicenseFileUtils;
	/**
	 * Mirrors initInvoiceKernal, but uses the business-licence asset folder and stores its code in
	 * businessLicenseResult.index. The engine is started through the static StartBusinessLicense
	 * with the storage folder passed for both path arguments.
	 */
	public void initBussinessLicenseKernal(){
		businessLicenseFileUtils = new AssetInstaller(getApplicationContext());
		try {
			//获取assets目录下version文件中内容
			InputStream in = getAssets().open("bussinesslicenseocr/version.txt");
			int length = in.available();
			byte[] buffer = new byte[length]; 
			in.read(buffer); 
			in.close();
			String version = new String(buffer);
			String str = "";
			String path = getSDPath();
			if(path == null||path.equals("")){
			}else{
				path = BusinessLicensePath + "version.txt";
				File file=new File(path);
				if (file.exists()) {
					FileReader fr = new FileReader(path);
					BufferedReader bureader = new BufferedReader(fr);
					String line = null;
					for (line = bureader.readLine(); line != null; line = bureader
							.readLine()) {
						str = str + line;
					}
					bureader.close();
					fr.close();
				}
				//拷贝文件SDcard
				if(!version.equals(str)){
					businessLicenseFileUtils.clearFiles();
					businessLicenseFileUtils.copyFiles();
				}
			}

			String licensePath = businessLicenseFileUtils.readAsset(getAssets(), "authmode.lsc");
			if(licensePath==null||licensePath.equals("")){
				businessLicenseResult.index = -10613;
			}else{
				businessLicenseResult.index = BusinessLicenseAPI.StartBusinessLicense(0, BusinessLicensePath, BusinessLicensePath, getApplicationContext(), licensePath);
			}

			System.out.println("BussinessLicenseReturnInitIDCard:" + businessLicenseResult.index);
			if (businessLicenseResult.index == -10090){
				// 授权到期时仍继续识别，并随机提示更新授权
				businessLicenseResult.index = 0;
				int randomNum = mathRandom.pickBucket();
				if (randomNum == 5) {
					if (getResources().getConfiguration().locale.getLanguage().equals("zh")
							&& getResources().getConfiguration().locale.getCountry().equals("CN")) {
						Toast.makeText(getApplicationContext(), "您的授权已到期，请更新授权，否则识别功能将停止使用！", 1).show();
					} else {
						Toast.makeText(getApplicationContext(), "Your license has expired please update the authorization, otherwise will stop using the identification function！", 1).show();
					}   
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private AssetCopier invoiceFileUtils;
	/**
	 * 得到SD卡根目录
	 */
	private String getSDPath() {
		// Returns the external storage root when it is mounted, and otherwise the system root
		// directory, so the shown branches always produce a path.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			sdDir = Environment.getRootDirectory();
		}
		return sdDir.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// onCreate runs before onBind, so the engines have already been started when the binder is
		// returned.
		return rgBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The binder is created before the engines start, so it exists even if initialisation
		// throws.
		rgBinder = new recogBinder();
		// Any exception from creating or starting an engine is printed and swallowed, so the
		// service still binds with whatever start codes were set.
		try {
			if(initKernalType==0){
				api = new InvoiceMobileAPI();
				initInvoiceKernal();
			}else if(initKernalType==1){
				blapi = new BusinessLicenseAPI();
				initBussinessLicenseKernal();
			}else if(initKernalType==2){
				api = new InvoiceMobileAPI();
				blapi = new BusinessLicenseAPI();
				initInvoiceKernal();
				initBussinessLicenseKernal();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
