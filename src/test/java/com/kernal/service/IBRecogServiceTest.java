/*
 * Exercises the recognition service under Robolectric with external storage mounted. Each test
 * sets the static kernel type through start() before the service is built, and the start copies
 * kernel files under external storage and records an init index in a private result object. Tests
 * read that object by reflection. licensed() sets its index to 0 so binder calls go through;
 * without it, each call answers with the start's code. The binder from onBind(null) is then fed
 * pictures from TestPictures as JPEG files, ARGB pixel arrays or NV21 frames, and the tests check
 * fields, frame corners, crops and versions.
 */
package com.kernal.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.kernal.businesslicense.LicenseInfo;
import com.kernal.businesslicense.LicenseResult;
import com.kernal.businesslicense.ScanConfig;
import com.kernal.businesslicense.TestPictures;
import com.kernal.ocr.InvoiceInfo;
import com.kernal.ocr.OcrResult;
import com.kernal.ocr.TextBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IBRecogServiceTest {
    /**
     * Each line after the heading lands at the result index equal to its position here, so
     * values[1] is the Name text and values[4] the Scope text; no line feeds index 5, and the test
     * expects values[5] to be empty.
     */
    private static final String[] LICENCE = {"BUSINESS LICENCE", "Name: ACME Trading Co", "Type: Limited Company",
            "Owner: John Smith", "Scope: Wholesale of Paper"};

    private File root;

    @Before
    public void mountStorage() {
        // The service writes its kernel files to external storage, so the shadow state must read
        // as mounted before any service starts; root is the shadowed directory that every path in
        // these tests is resolved against.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    private IBRecogService start(int kernalType) {
        // initKernalType is static and is set before setupService creates the service; the tests
        // use 1 for the licence kernel, whose files go to AndroidWT/BusinessLicense, and 0 for the
        // invoice kernel, whose files go to AndroidWT/invoice.
        IBRecogService.initKernalType = kernalType;
        return Robolectric.setupService(IBRecogService.class);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found and the NoSuchFieldException fails the test.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Tests begin behind the licence check: the init index is set to 0 as a licensed start would. */
    private static LicenseResult licensed(IBRecogService service) throws Exception {
        LicenseResult result = (LicenseResult) field(service, "businessLicenseResult");
        result.index = 0;
        return result;
    }

    @Test
    public void installsTheKernelFilesOnceAndRefusesWithoutLicence() throws Exception {
        IBRecogService service = start(1);
        File dir = new File(root, "AndroidWT/BusinessLicense");
        for (String name : new String[]{"BLConfig_Cloud.xml", "THOCR_Num_Char.lib", "WTPENPDA.lib", "normpara",
                "train.scale.model", "version.txt"}) {
            // The file name is passed as the assertion message, so a failure names the file that
            // was not copied.
            assertTrue(name, new File(dir, name).isFile());
        }
        // pntWTPENPDA.lib is expected to be two parts joined in order, each ending in a newline.
        assertEquals("part 1 of the placeholder pntWTPENPDA.lib\npart 2 of the placeholder pntWTPENPDA.lib\n",
                new String(Files.readAllBytes(new File(dir, "pntWTPENPDA.lib").toPath()), "UTF-8"));

        // Without licensed(), the index stays -10613. The frame and crop calls hand back that same
        // code, and the version call returns an empty string.
        assertEquals(-10613, ((LicenseResult) field(service, "businessLicenseResult")).index);
        IBRecogService.recogBinder binder = (IBRecogService.recogBinder) service.onBind(null);
        // A 2x2 NV21 frame takes 2*2*3/2 = 6 bytes, so the input is well formed and the refusal
        // comes from the index alone.
        assertEquals(-10613, binder.getBussinessLicenseFrame(new byte[6], 2, 2, new int[4], new int[4]));
        assertEquals(-10613, binder.SaveCropedImage(new File(root, "x.jpg").getPath(), 0));
        assertEquals("", binder.MPGetBusinessLicenseVersion());

        // The same version is not installed again; another version is.
        File model = new File(dir, "normpara");
        // normpara is overwritten as a marker: its edited content survives the next start only if
        // the copy step is skipped.
        Files.write(model.toPath(), "changed".getBytes());
        start(1);
        assertEquals("changed", new String(Files.readAllBytes(model.toPath())));
        // Rewriting version.txt with a different value makes the next start copy the files again,
        // so normpara no longer reads "changed".
        Files.write(new File(dir, "version.txt").toPath(), "0.9".getBytes());
        start(1);
        assertTrue(new String(Files.readAllBytes(model.toPath())).startsWith("placeholder"));
    }

    @Test
    public void recognisesALicenceFromAFileAndFromPixels() throws Exception {
        IBRecogService service = start(1);
        licensed(service);
        IBRecogService.recogBinder binder = (IBRecogService.recogBinder) service.onBind(null);
        Bitmap page = TestPictures.page(LICENCE);

        ScanConfig config = new ScanConfig();
        // The page is written as a JPEG under in/. saveCropImage with cropImagePath asks the
        // service to also write the cropped licence to out/cut.jpg.
        config.imagePath = TestPictures.jpegFile(page, new File(root, "in/licence.jpg")).getPath();
        config.saveCropImage = true;
        config.cropImagePath = new File(root, "out/cut.jpg").getPath();
        LicenseResult result = binder.getBussinessLicenseRecogResult(config);
        assertEquals("Name", result.names[1]);
        assertEquals("ACME Trading Co", result.values[1]);
        assertEquals("Wholesale of Paper", result.values[4]);
        assertEquals("", result.values[5]);
        assertEquals("ACME Trading Co", field(result.info, "companyName"));
        assertEquals("John Smith", field(result.info, "legalPerson"));
        Bitmap cut = BitmapFactory.decodeStream(new java.io.FileInputStream(config.cropImagePath));
        // The crop is expected to drop the page margin on both sides, with a tolerance of 2
        // pixels. Its width is the page width minus twice PAGE_LEFT, and its height is the page
        // height minus twice PAGE_TOP.
        assertEquals(page.getWidth() - 2 * TestPictures.PAGE_LEFT, cut.getWidth(), 2);
        assertEquals(page.getHeight() - 2 * TestPictures.PAGE_TOP, cut.getHeight(), 2);

        int[] pixels = new int[page.getWidth() * page.getHeight()];
        // getPixels with a stride equal to the width fills the array row by row with width*height
        // packed ARGB ints. This config sets no imagePath, so the service must read imageData with
        // width and height.
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        ScanConfig memory = new ScanConfig();
        memory.imageData = pixels;
        memory.width = page.getWidth();
        memory.height = page.getHeight();
        result = binder.getBussinessLicenseRecogResult(memory);
        assertEquals("Limited Company", result.values[2]);
        assertEquals("Wholesale of Paper", field((LicenseInfo) result.info, "businessScope"));

        // A picture with no text is a failed recognition, not the last picture's fields.
        ScanConfig blank = new ScanConfig();
        blank.imagePath = TestPictures.jpegFile(TestPictures.page(), new File(root, "in/blank.jpg")).getPath();
        result = binder.getBussinessLicenseRecogResult(blank);
        // After a success, an unfilled slot is "" (values[5] above). After a failure, the slot is
        // null, so nothing was filled.
        assertTrue(result.index < 0);
        assertNull(result.values[2]);
    }

    @Test
    public void findsTheFrameOfABrightLicence() throws Exception {
        IBRecogService service = start(1);
        licensed(service);
        IBRecogService.recogBinder binder = (IBRecogService.recogBinder) service.onBind(null);
        int[] x = new int[4], y = new int[4];
        // The frame holds a bright rectangle with corners (100,80) and (539,399). The call returns
        // 0 and fills x and y in the order top-left, top-right, bottom-left, bottom-right, so x is
        // {100,539,100,539} and y is {80,80,399,399}.
        assertEquals(0, binder.getBussinessLicenseFrame(TestPictures.nv21(640, 480, 100, 80, 539, 399), 640, 480, x, y));
        assertArrayEquals(new int[]{100, 539, 100, 539}, x);
        assertArrayEquals(new int[]{80, 80, 399, 399}, y);
        // A small spot is no licence, and an even frame has none.
        assertTrue(binder.getBussinessLicenseFrame(TestPictures.nv21(640, 480, 10, 10, 60, 40), 640, 480, x, y) > 0);
        // A zero-filled buffer of 640*480*3/2 = 460800 bytes is a uniformly dark frame. A positive
        // return means no frame was found.
        assertTrue(binder.getBussinessLicenseFrame(new byte[640 * 480 * 3 / 2], 640, 480, x, y) > 0);
        // Once licensed, the version call returns the kernel's text instead of the empty string
        // seen before licensing.
        assertTrue(binder.MPGetBusinessLicenseVersion().contains("stand-in"));
    }

    @Test
    public void recognisesAnInvoiceIntoTheModelOfItsTypeOrAsXml() throws Exception {
        IBRecogService service = start(0);
        OcrResult invoice = (OcrResult) field(service, "invoiceResult");
        // The invoice kernel keeps its start index in a separate result object, also -10613 before
        // licensing. Its files go to AndroidWT/invoice.
        assertEquals(-10613, invoice.startIndex);
        assertTrue(new File(root, "AndroidWT/invoice/pntWTPENPDA.lib").isFile());
        assertTrue(new File(root, "AndroidWT/invoice/version.txt").isFile());
        // Setting startIndex to 0 here plays the part that licensed() plays for the licence
        // kernel.
        invoice.startIndex = 0;
        IBRecogService.recogBinder binder = (IBRecogService.recogBinder) service.onBind(null);

        TextBlock block = new TextBlock();
        // The page has a heading and twelve "Field: value" lines, and the result reports them as
        // twelve fieldNames starting at "Code".
        block.imagePath = TestPictures.jpegFile(TestPictures.page("INVOICE INFO", "Code: 1100", "Number: 2201",
                "Date: 2026 12 16", "Check: 3302", "Amount: 100", "Tax: 13", "Total: 113", "Seller: ACME Trading Co",
                "Buyer: Best Shop", "Remark: None", "Payee: Ann", "Drawer: Bob"), new File(root, "in/invoice.jpg")).getPath();
        OcrResult result = binder.getInvoiceRecogResult(block);
        assertEquals(0, result.index);
        // The same 4 appears below as the type attribute of the XML form.
        assertEquals(4, result.endIndex);
        assertEquals(12, result.fieldNames.length);
        assertEquals("Code", result.fieldNames[0]);
        InvoiceInfo info = result.info;
        assertEquals("1100", field(info, "code"));
        assertEquals("ACME Trading Co", field(info, "seller"));
        assertEquals("Bob", field(info, "drawer"));

        // resultType 1 returns the fields as an XML string in text instead of filling the
        // InvoiceInfo model.
        block.resultType = 1;
        String xml = binder.getInvoiceRecogResult(block).text;
        assertTrue(xml, xml.contains("<invoice type=\"4\"><field name=\"Code\">1100</field>"));
        int[] x = new int[4], y = new int[4];
        // The invoice frame uses the same NV21 rectangle as the licence frame, and y comes back as
        // {80,80,399,399} again.
        assertEquals(0, binder.getInvoiceFrame(TestPictures.nv21(640, 480, 100, 80, 539, 399), 640, 480, x, y));
        assertArrayEquals(new int[]{80, 80, 399, 399}, y);
        assertTrue(binder.MPGetKernalVersion().contains("stand-in"));
    }
}
