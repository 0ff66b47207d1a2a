/*
 * Works out, once per process, a default font path and a list of other usable system font files.
 * It reads the family list from /system/etc/fonts.xml, or system_fonts.xml, plus
 * fallback_fonts.xml; if that fails, it probes a fixed set of files under /system/fonts. On some
 * device brands it then swaps the default for a theme font file found in a brand-specific
 * directory. The results live in static fields behind a loaded flag, and both public getters call
 * ensureLoaded first, so the work runs on first use.
 */
package com.norlelor.danmaku.bullet;

import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SystemFontLoader {
    private static ArrayList<FontInfo> fontInfos;
    private static String defaultFontPath;
    private static boolean loaded;

    public static String getDefaultFontPath() {
        ensureLoaded();
        return defaultFontPath;
    }

    public static ArrayList<FontInfo> getFontInfos() {
        ensureLoaded();
        return fontInfos;
    }

    private static String findFontFile(File dir) {
        // An empty string means nothing was found; callers test for it with TextUtils.isEmpty.
        String fontFilePath = "";
        if (dir == null || !dir.exists()) {
            return fontFilePath;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return fontFilePath;
        }

        for (File file : files) {
            String name = file.getName();
            // Suffixes are matched without the dot, so any name ending in those letters counts;
            // the first readable match in listing order wins.
            if (!file.canRead() || (!name.endsWith("ttf") && !name.endsWith("ttc") && !name.endsWith("otc"))) {
                continue;
            }
            fontFilePath = file.getAbsolutePath();
            break;
        }

        return fontFilePath;
    }

    private static List<FontEntry> readSystemFonts() throws Exception {
        File fontsXmlFile = new File("/system/etc/fonts.xml");
        if (!fontsXmlFile.exists()) {
            fontsXmlFile = new File("/system/etc/system_fonts.xml");
            if (!fontsXmlFile.exists()) {
                // loadFontEntries catches this and falls back to the fixed file list.
                throw new RuntimeException("fonts.xml does not exist on this system");
            }
        }
        FontFamilySet fontSet = parseFontsXml(new FileInputStream(fontsXmlFile));

        List<FontEntry> fontsList = new ArrayList<>();
        for (FontFamily e : fontSet.families) {
            // Prefer the regular weight; otherwise the last font of the family is used.
            FontFile file = null;
            for (FontFile f : e.fonts) {
                file = f;
                if (f.weight == 400) break;
            }
            // A family with no fonts leaves file null and is skipped, as is a listed file that
            // does not exist on disk.
            if (file != null && new File(file.path).exists()) {
                fontsList.add(new FontEntry(e.name, file.path, file.index));
            }
        }

        File fallbackFontsFile = new File("/system/etc/fallback_fonts.xml");
        if (fallbackFontsFile.exists()) {
            FontFamilySet fallbackFonts = parseFontsXml(new FileInputStream(fallbackFontsFile));
            for (FontFamily e : fallbackFonts.families) {
                // Only the first font of each fallback family is taken; an empty family makes
                // get(0) throw, which sends the whole load to the fixed list.
                FontFile file = e.fonts.get(0);
                if (file != null && new File(file.path).exists()) {
                    fontsList.add(new FontEntry(e.name, file.path, file.index));
                }
            }
        }

        if (fontsList.isEmpty()) {
            // loadFontEntries also catches this, so this method never returns an empty list.
            throw new Exception("No system fonts found.");
        }

        return fontsList;
    }

    private static void ensureLoaded() {
        // The flag is set even when no fonts were found, so an empty result is kept and the load
        // is not repeated.
        if (loaded) {
            return;
        }

        fontInfos = new ArrayList<>();
        List<FontEntry> list = loadFontEntries();
        if (!list.isEmpty()) {
            // The first entry becomes the default before any brand override.
            defaultFontPath = list.get(0).path;

            String fontDirPath = "";
            // Only this brand is compared case-insensitively; the other brands must match the
            // exact spelling.
            if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
                File initialDefaultFontFile = new File(defaultFontPath);
                String defaultFontName = initialDefaultFontFile.getName();
                // A theme file with the same file name as the default replaces it when that file
                // exists and is readable.
                File themeFontsDir = new File("/data/system/theme/fonts/" + defaultFontName);
                if (themeFontsDir.exists() && themeFontsDir.canRead()) {
                    defaultFontPath = themeFontsDir.getAbsolutePath();
                }
            } else if ("HONOR".equals(Build.BRAND) || "HUAWEI".equals(Build.BRAND) || "OPPO".equals(Build.BRAND) || "Meizu".equals(Build.BRAND)) {
                if ("OPPO".equals(Build.BRAND)) {
                    fontDirPath = "/data/system/font";
                } else if ("Meizu".equals(Build.BRAND)) {
                    fontDirPath = "/data/data/com.meizu.customizecenter/font/";
                } else {
                    fontDirPath = "/data/themes/0/fonts/";
                }

                // The first font file found in the brand's directory replaces the default; an
                // empty or missing directory keeps the default.
                String path = findFontFile(new File(fontDirPath));
                if (!TextUtils.isEmpty(path)) {
                    defaultFontPath = path;
                }
            } else if ("samsung".equals(Build.BRAND)) {
                fontDirPath = "/data/app_fonts/0/";
                File dir = new File(fontDirPath);
                if (dir.exists()) {
                    // Only the first subdirectory in listing order is searched; if there is none,
                    // findFontFile gets null and returns an empty string.
                    File subDir = null;
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isDirectory()) {
                                subDir = file;
                                break;
                            }
                        }
                    }
                    String fontFilePath = findFontFile(subDir);
                    if (!TextUtils.isEmpty(fontFilePath)) {
                        defaultFontPath = fontFilePath;
                    }
                }
            }

            for (FontEntry entry : list) {
                if (entry != null) {
                    File fontFile = new File(entry.path);
                    FontInfo fontInfo = new FontInfo(entry.path, entry.index);
                    // An entry is kept only when its file exists, it is not already listed, its
                    // path differs from the default and the file exceeds 100000 bytes. After a
                    // brand override, the original first entry no longer matches the default, so
                    // it can join the list.
                    if (fontFile.exists() && !fontInfos.contains(fontInfo) && !defaultFontPath.equals(entry.path) && fontFile.length() > 100000) {
                        fontInfos.add(fontInfo);
                    }
                }
            }
        }
        loaded = true;
    }

    private static FontFamilySet parseFontsXml(InputStream inStream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the document; nextTag moves to the
            // root element, which readFamilySet requires.
            parser.setInput(inStream, null);
            parser.nextTag();
            return readFamilySet(parser);
        } finally {
            // The stream is closed even when parsing throws.
            inStream.close();
        }
    }

    private static FontAlias readAlias(XmlPullParser parser) throws IOException, XmlPullParserException {
        FontAlias alias = new FontAlias();
        parser.getAttributeValue(null, "name");
        parser.getAttributeValue(null, "to");
        String weightStr = parser.getAttributeValue(null, "weight");
        if (weightStr != null) {
            Integer.parseInt(weightStr);
        }
        // Consumes the rest of the element so that the caller's loop resumes after it.
        skipElement(parser);
        return alias;
    }

    private static FontFamilySet readFamilySet(XmlPullParser parser) throws IOException, XmlPullParserException {
        FontFamilySet result = new FontFamilySet();

        // A root element other than familyset throws, which loadFontEntries catches.
        parser.require(XmlPullParser.START_TAG, null, "familyset");
        // Each child handler consumes input up to and including its own end tag, so the next
        // END_TAG seen here closes familyset.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("family")) {
                result.families.add(readFamily(parser));
            } else if (parser.getName().equals("alias")) {
                result.aliases.add(readAlias(parser));
            } else {
                skipElement(parser);
            }
        }

        return result;
    }

    private static FontFamily readFamily(XmlPullParser parser) throws IOException, XmlPullParserException {
        String nameStr = parser.getAttributeValue(null, "name");
        String langStr = parser.getAttributeValue(null, "lang");
        String variantStr = parser.getAttributeValue(null, "variant");
        List<FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tagName = parser.getName();
            if (tagName.equals("font")) {
                String weightStr = parser.getAttributeValue(null, "weight");
                String indexStr = parser.getAttributeValue(null, "index");
                // A missing index defaults to 0 and a missing weight to 400; a non-numeric value
                // throws NumberFormatException, which also leads to the fixed list.
                int index = indexStr != null ? Integer.parseInt(indexStr) : 0;
                int weight = weightStr != null ? Integer.parseInt(weightStr) : 400;
                boolean fontIsItalic = "italic".equals(parser.getAttributeValue(null, "style"));
                while (parser.next() != XmlPullParser.END_TAG) {
                    // Each non-blank text node inside <font> becomes an entry, so the file name is
                    // used trimmed under /system/fonts/.
                    if (parser.getEventType() == XmlPullParser.TEXT) {
                        String fontName = parser.getText().trim();
                        if (!fontName.isEmpty()) {
                            String fontPath = "/system/fonts/" + fontName;
                            fonts.add(new FontFile(fontPath, weight, fontIsItalic, index));
                        }
                    }

                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    // Nested elements inside a font element are skipped whole.
                    skipElement(parser);
                }
            } else if (tagName.equals("fileset")) {
                // In this format each file element holds one file name, which gets weight 400,
                // upright style and index 0.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    if (parser.getName().equals("file")) {
                        // nextText reads the element's text and moves to its end tag; the text is
                        // not trimmed.
                        String fileStr = "/system/fonts/" + parser.nextText();
                        fonts.add(new FontFile(fileStr, 400, false, 0));
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                skipElement(parser);
            }
        }

        return new FontFamily(nameStr, fonts, langStr, variantStr);
    }

    private static List<FontEntry> loadFontEntries() {
        try {
            return readSystemFonts();
        } catch (Exception e) {
            // Any failure ends up here: a missing XML file, a parse error, a bad number or an
            // empty result.
            e.printStackTrace();
            String[][] fallbackFallsWithFontName = new String[][]{
                    {"cursive", "DancingScript-Regular.ttf"},
                    {"monospace", "DroidSansMono.ttf"},
                    {"sans-serif", "Roboto-Regular.ttf"},
                    {"sans-serif-light", "Roboto-Light.ttf"},
                    {"sans-serif-medium", "Roboto-Medium.ttf"},
                    {"sans-serif-black", "Roboto-Black.ttf"},
                    {"sans-serif-condensed", "RobotoCondensed-Regular.ttf"},
                    {"sans-serif-thin", "Roboto-Thin.ttf"},
                    {"serif", "NotoSerif-Regular.ttf"},
                    {"noto-sans-cjk", "NotoSansCJK-Regular.ttc"}
            };
            List<FontEntry> fontsList = new ArrayList<>();
            for (String[] fallback : fallbackFallsWithFontName) {
                // Each pair holds a family name and a file name; only files that exist are kept,
                // each with index 0, and the result can still be empty.
                File file = new File("/system/fonts", fallback[1]);
                if (file.exists()) {
                    fontsList.add(new FontEntry(fallback[0], file.getAbsolutePath(), 0));
                }
            }
            return fontsList;
        }
    }

    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser must sit on a START_TAG. The counter tracks depth, rising on each nested
        // start tag and falling on each end tag, and the method returns right after the end tag
        // that matches the starting one.
        int i = 1;
        while (i > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    i++;
                    continue;
                case XmlPullParser.END_TAG:
                    i--;
                    continue;
                default:
                    continue;
            }
        }
    }

    public static class FontAlias {

    }

    public static class FontFamily {
        public String name;
        public List<FontFile> fonts;

        /**
         * Only the name and the font list are stored.
         */
        public FontFamily(String nameStr, List<FontFile> fonts, String langStr, String variantStr) {
            this.name = nameStr;
            this.fonts = fonts;
        }
    }

    public static class FontFamilySet {
        public List<FontFamily> families;
        public List<FontAlias> aliases;

        FontFamilySet() {
            families = new ArrayList<>();
            aliases = new ArrayList<>();
        }
    }

    public static class FontEntry {
        public String path;
        public int index;

        /**
         * Only the path and the index are stored.
         */
        public FontEntry(String name, String path, int index) {
            this.path = path;
            this.index = index;
        }
    }

    public static class FontFile {
        public String path;
        public int weight;
        public int index;

        /**
         * The italic flag is not stored.
         */
        FontFile(String fileName, int weight, boolean isItalic, int index) {
            this.path = fileName;
            this.weight = weight;
            this.index = index;
        }
    }
}
