/*
 * A plain stand-in for the poets server, which cannot be had. It serves made-up data from this
 * machine: the poets XML list, one zipped SQLite database (.gdb) per poet and one image per poet.
 * It runs inside Robolectric, because it builds the SQLite files with Android's SQLiteDatabase.
 */
package poetsserver;

import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PoetsServer {

    // PoetID, CatID (the poet's root category), file name, name, description
    private static final String[][] POETS = {
            {"1", "100", "mahtab", "مهتاب دشتی", "شاعری خیالی از کرانه‌های کویر که از ماه و شب‌های روشن دشت می‌سراید. دفترش ساختگی است و برای آزمودن برنامه فراهم شده."},
            {"2", "200", "baran", "باران کوهی", "سراینده‌ای ساختگی از کوهپایه‌های شمال که شعرش بوی باران و جنگل می‌دهد."},
            {"3", "300", "sepidar", "سپیدار رودباری", "شاعری خیالی که کنار رود بزرگ شده و از درخت و آب و سفر می‌گوید."},
    };

    // one colour per poet image, in the order of POETS
    private static final int[] COLOURS = {0x1E3A8A, 0x2E7D32, 0xC62828};

    // categories below each poet's root category: id, parent id, title
    private static final String[][][] CATS = {
            {{"101", "100", "غزلیات"}, {"111", "101", "غزل‌های شبانه"}, {"112", "101", "غزل‌های سحرگاهی"},
                    {"102", "100", "رباعیات"}, {"103", "100", "دوبیتی‌ها"}},
            {{"201", "200", "مثنوی‌ها"}, {"211", "201", "دفتر نخست"}, {"212", "201", "دفتر دوم"},
                    {"202", "200", "غزلیات"}, {"203", "200", "قطعات"}},
            {{"301", "300", "غزلیات"}, {"302", "300", "رباعیات"}, {"311", "302", "رباعیات بهاری"},
                    {"312", "302", "رباعیات پاییزی"}, {"303", "300", "قطعات"}},
    };

    // poems: id, category id, title, then the verses in order (right and left half of each couplet)
    private static final String[][][] POEMS = {
            {
                    {"1111", "111", "غزل ۱", "شب آمد و ماه از پس کوه آشکار شد", "دشت از نسیم روشن او بی‌قرار شد", "در کوچه‌های خواب، دلم راه می‌رود", "هر گام او به یاد تو صد یادگار شد"},
                    {"1112", "111", "غزل ۲", "ای ماه مهربان که به بام آمدی امشب", "در خانهٔ خاموش چراغی زدی امشب", "تا صبح نشستیم و ستاره شمردیم", "از قصهٔ دیرینه سخن گفتی امشب"},
                    {"1113", "111", "غزل ۳", "در سکوت شب صدای آب می‌آید", "از دل کویر بوی خواب می‌آید", "چشم بسته‌ام ولی نمی‌خوابم", "ماه روی شانهٔ سحاب می‌آید"},
                    {"1121", "112", "غزل ۴", "سحر رسید و پرنده به شاخه خواند", "نسیم آمد و شبنم به برگ‌ها نشاند", "هوای تازه به ایوان خانه ریخت", "و آفتاب به دیوار رنگ زر افشاند"},
                    {"1122", "112", "غزل ۵", "بیدار شو که روز به در می‌زند", "خورشید بر کرانهٔ دشت پر می‌زند", "از کوه دور قافلهٔ نور می‌رسد", "دل با امید تازه به در می‌زند"},
                    {"1123", "112", "غزل ۶", "صبح است و جام چای به دست من است", "آواز مرغ‌ها همه در جان من است", "دیشب اگر چه تیره و طولانی بود", "امروز روشنی همه مهمان من است"},
                    {"1021", "102", "رباعی ۱", "ای ماه که بر دشت فرود آمده‌ای", "با جامهٔ سیمین و کبود آمده‌ای", "هر شب به سراغ من تنها آیی", "گویی که برای این سرود آمده‌ای"},
                    {"1022", "102", "رباعی ۲", "امشب دل من به ماه پیوسته شده", "از رنج و غم زمانه وارسته شده", "چون مرغ سبکبال به پرواز آمد", "زنجیر ز پای او گسسته شده"},
                    {"1023", "102", "رباعی ۳", "در دشت، شبی ستاره‌باران دیدم", "در هر افقی هزار مهمان دیدم", "گفتم که بمانید، ولی صبح رسید", "آن جمله ستاره را گریزان دیدم"},
                    {"1031", "103", "دوبیتی ۱", "دلم تنگ است و راهم دور و تاریک", "نمی‌بینم چراغی را به نزدیک", "بیا ای ماه تا روشن کنی راه", "که شب سرد است و جاده سخت و باریک"},
                    {"1032", "103", "دوبیتی ۲", "به صحرا می‌روم با یاد رویت", "نسیمی می‌وزد از سمت کویت", "اگر روزی ببینم باز ماهت", "بگویم قصه‌ها را رو به رویت"},
                    {"1033", "103", "دوبیتی ۳", "کویر خشک و من در انتظارم", "که ابری بگذرد از کوهسارم", "اگر باران بیاید در دل شب", "هزاران لاله روید در کنارم"},
            },
            {
                    {"2111", "211", "آغاز سخن", "آغاز کنم به نام باران", "آن مایهٔ شادی بهاران", "هر قطره که بر زمین نشیند", "در خاک هزار گل ببیند"},
                    {"2112", "211", "حکایت چوپان", "چوپانی بود در کوهسار", "با نی و با گلهٔ بی‌شمار", "هر شام به دامنه رسیدی", "آواز خوش از دلش کشیدی"},
                    {"2113", "211", "حکایت جنگل", "در جنگل سبز و سایه‌گستر", "بودند درختان برادر", "با هم به زمانه تکیه دادند", "در طوفان هم ز پا نیفتادند"},
                    {"2121", "212", "حکایت رود", "رودی ز فراز کوه آمد", "با شور و هزار شکوه آمد", "از سنگ گذشت و از بیابان", "تا دریا رفت شاد و خندان"},
                    {"2122", "212", "حکایت باغبان", "پیری به میان باغ خود بود", "هر روز نهال تازه افزود", "گفتند ثمر نبینی از آن", "گفتا که خورند کودکان"},
                    {"2123", "212", "حکایت مه", "مه آمد و کوه را نهان کرد", "ره را به مسافران گران کرد", "چون باد وزید و مه پراکند", "خورشید به دره نور افکند"},
                    {"2021", "202", "غزل ۱", "باران گرفت و کوچه پر از بوی خاک شد", "هر برگ سبز از غم دیروز پاک شد", "با چتر کهنه رفتم به تماشای ابرها", "دل در هوای ابر چه بی‌باک شد"},
                    {"2022", "202", "غزل ۲", "در جنگل مه‌گرفته کسی می‌خواند", "آواز او به شاخهٔ هر بید می‌ماند", "من گوش می‌دهم به صدای درخت‌ها", "باران مرا به خلوت خود می‌کشاند"},
                    {"2023", "202", "غزل ۳", "کوه است و ابر و چشمهٔ جوشان", "دل شد ز شوق دیدنش خروشان", "ای همسفر بمان که شب آمد", "بر قله‌ها ستاره‌ها درخشان"},
                    {"2031", "203", "قطعهٔ ۱", "ابری ز سفر به کوه برگشت", "از دریا پر شد و ز دشت گذشت", "بارید و گذشت و هیچ نخواست", "آری، کرم این چنین گذشت"},
                    {"2032", "203", "قطعهٔ ۲", "گفتم به درخت کهنه‌سالی", "چه دیدی از این زمانه، حالی؟", "گفتا که خزان و برف دیدم", "اما نشدم ز سبزی خالی"},
                    {"2033", "203", "قطعهٔ ۳", "هر کس که به قله پا نهاده", "از رنج گذشته است و جاده", "شیرینی قله را نداند", "آن کس که به دامنه ستاده"},
            },
            {
                    {"3011", "301", "غزل ۱", "کنار رود نشستم به یاد خانهٔ دور", "که آب قصه‌ای آورد از زمانهٔ دور", "سپیدار بلند از نسیم می‌لرزید", "و می‌رسید به گوشم ترانهٔ دور"},
                    {"3012", "301", "غزل ۲", "مسافرم و کوله‌ام پر از خاطره است", "نگاه من به افق‌های بی‌کناره است", "هزار جاده گذشتم و باز می‌دانم", "که راه خانه همین رود و این ستاره است"},
                    {"3013", "301", "غزل ۳", "برگ‌ها در باد پاییزی رها", "می‌رسند آرام تا پای شما", "رود می‌خواند و سپیدار می‌رقصد", "زندگی جاری است در هر ماجرا"},
                    {"3111", "311", "رباعی ۱", "نوروز رسید و باغ پرشور شده", "هر شاخه ز شکوفه غرق نور شده", "ای دوست بیا که روزگار است خوش", "غم از دل ما هزار فرسنگ دور شده"},
                    {"3112", "311", "رباعی ۲", "باران بهار بر سپیدار نشست", "پیمان شکوفه با درختان بست", "رودی که ز کوه تا به دشت آمده بود", "با سبزه و گل به رقص و شادی پیوست"},
                    {"3113", "311", "رباعی ۳", "در فصل بهار دشت گلپوش شود", "هر رنج زمستان فراموش شود", "بلبل به سر شاخه غزل‌خوان آید", "تا گوش جهان پر از سروش شود"},
                    {"3121", "312", "رباعی ۴", "پاییز رسید و برگ‌ها زرد شدند", "هم‌صحبت باد و ابر و گرد شدند", "در کوچه که راه می‌روم می‌بینم", "از رفتن آفتاب دلسرد شدند"},
                    {"3122", "312", "رباعی ۵", "ای رود که در مه خزان می‌گذری", "از کوچهٔ باغ عاشقان می‌گذری", "یک برگ ز سپیدار ما هم ببر", "آن سو که به سوی آسمان می‌گذری"},
                    {"3123", "312", "رباعی ۶", "پاییز اگر چه رنگ و بوی غم داشت", "در سینهٔ خود امید را هم داشت", "هر برگ که افتاد به خاک، آخر", "رازی ز بهار دیگری هم داشت"},
                    {"3031", "303", "قطعهٔ ۱", "ز رود آموختم رفتن به آرام", "نماندن در یکی جا، گام در گام", "اگر سنگی به راهم هست، هرگز", "نمی‌ایستم از رفتن سرانجام"},
                    {"3032", "303", "قطعهٔ ۲", "سپیدار گفت با من در سحرگاه", "که راستی است سرمایهٔ این راه", "اگر خم شد درختی پیش هر باد", "نبیند روی خورشید را به دلخواه"},
                    {"3033", "303", "قطعهٔ ۳", "مسافر گفت در پایان راهش", "که خوش بود هر غروب و صبحگاهش", "نه زر اندوخت و نه نام و نشانی", "ولی پر بود از دیدن نگاهش"},
            },
    };

    private final HttpServer server;
    // request path -> file served for it
    private final Map<String, File> files = new HashMap<>();

    private PoetsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static PoetsServer start() throws IOException {
        PoetsServer poetsServer = new PoetsServer();
        poetsServer.build(Files.createTempDirectory("poetsserver").toFile());
        poetsServer.server.start();
        return poetsServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String xmlUrl() {
        return baseUrl() + "/androidgdbs.xml";
    }

    public void close() {
        server.stop(0);
    }

    private void build(File dir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DocumentElement>\n");
        for (int i = 0; i < POETS.length; i++) {
            String[] poet = POETS[i];
            File gdb = new File(dir, poet[2] + ".gdb");
            File zip = new File(dir, poet[2] + ".zip");
            File png = new File(dir, poet[2] + ".png");
            writeGdb(gdb, i);
            writeZip(zip, gdb);
            writeImage(png, COLOURS[i]);
            files.put("/gdb/" + zip.getName(), zip);
            files.put("/images/" + png.getName(), png);
            xml.append("  <gdb>\n")
                    .append("    <CatID>").append(poet[1]).append("</CatID>\n")
                    .append("    <CatName>").append(poet[3]).append("</CatName>\n")
                    .append("    <PoetID>").append(poet[0]).append("</PoetID>\n")
                    .append("    <DownloadUrl>").append(baseUrl()).append("/gdb/").append(zip.getName()).append("</DownloadUrl>\n")
                    .append("    <ImageUrl>").append(baseUrl()).append("/images/").append(png.getName()).append("</ImageUrl>\n")
                    .append("    <FileSizeInByte>").append(zip.length()).append("</FileSizeInByte>\n")
                    .append("  </gdb>\n");
        }
        xml.append("</DocumentElement>\n");
        File xmlFile = new File(dir, "androidgdbs.xml");
        Files.write(xmlFile.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        files.put("/androidgdbs.xml", xmlFile);
    }

    /**
     * The tables hold exactly the columns, in the order, that the app's importDB copies.
     */
    private static void writeGdb(File file, int poetIndex) {
        String[] poet = POETS[poetIndex];
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.beginTransaction();
        db.execSQL("CREATE TABLE poet (id INTEGER PRIMARY KEY, name TEXT, cat_id INTEGER, description TEXT)");
        db.execSQL("CREATE TABLE cat (id INTEGER PRIMARY KEY, poet_id INTEGER, text TEXT, parent_id INTEGER, url TEXT)");
        db.execSQL("CREATE TABLE poem (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, url TEXT)");
        db.execSQL("CREATE TABLE verse (poem_id INTEGER, vorder INTEGER, position INTEGER, text TEXT)");
        db.execSQL("INSERT INTO poet VALUES (?, ?, ?, ?)", new Object[]{poet[0], poet[3], poet[1], poet[4]});
        // the root category carries the poet's name and has no parent
        db.execSQL("INSERT INTO cat VALUES (?, ?, ?, 0, NULL)", new Object[]{poet[1], poet[0], poet[3]});
        for (String[] cat : CATS[poetIndex]) {
            db.execSQL("INSERT INTO cat VALUES (?, ?, ?, ?, NULL)", new Object[]{cat[0], poet[0], cat[2], cat[1]});
        }
        for (String[] poem : POEMS[poetIndex]) {
            db.execSQL("INSERT INTO poem VALUES (?, ?, ?, NULL)", new Object[]{poem[0], poem[1], poem[2]});
            for (int v = 3; v < poem.length; v++) {
                // vorder counts from 1; position 0 is the right half of a couplet, 1 the left
                db.execSQL("INSERT INTO verse VALUES (?, ?, ?, ?)", new Object[]{poem[0], v - 2, (v - 3) % 2, poem[v]});
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    // the zip holds one entry, the .gdb file under its own name
    private static void writeZip(File zip, File gdb) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(gdb.getName()));
            Files.copy(gdb.toPath(), out);
            out.closeEntry();
        }
    }

    // a 96x96 white square with one filled circle in the given colour
    private static void writeImage(File png, int colour) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                int dx = x - 48;
                int dy = y - 48;
                image.setRGB(x, y, dx * dx + dy * dy < 40 * 40 ? colour : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", png);
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = files.get(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String name = file.getName();
            String type = name.endsWith(".xml") ? "text/xml" : name.endsWith(".zip") ? "application/zip" : "image/png";
            exchange.getResponseHeaders().set("Content-Type", type);
            // a known length makes the server send Content-Length
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }
}
