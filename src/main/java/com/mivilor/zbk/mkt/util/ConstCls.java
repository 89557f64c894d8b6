/*
 * Static helpers and shared settings for storage paths, network checks, image decoding and file
 * copying. When the class loads, the external storage root is resolved into SDFile, and the image,
 * cache and data directory fields are built from it. The OKSDCARD flag starts false and decides
 * where compressImg and copy(String,String) work: under SDFile, or under a caller-supplied root,
 * or (for copy) not at all. compressImg picks a decode sample size from file length much like
 * getBitOpt. copy(String,String) and renameFile both use getUrlFileName to turn a URL into a file
 * name, and they may move a file instead of copying it.
 */
package com.mivilor.zbk.mkt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ConstCls implements Serializable {
    /*是否检查服务器*/
    public static boolean B_EN_DE = true;
    /* 是否使用真机，调试时需用 */
    public static boolean B_TRUE_MOB = true;
    public static final String NOTHING_INFO = "";// 无断点信息
    public static final int ISNO = 1;// 操作不成功
    public static final int ISOK = 0;// 操作成功
    public static Context ROOTCONTEXT = null;// 跟上下文
    public static final String PRODUCT_CODE = "1001";
    /**
     * This must stay above the path fields that concatenate it. Static initializers run in textual
     * order, so moving it below them would build those paths from null, giving strings like
     * null/zbk/shareFiles/.
     */
    public static String SDFile = getSDFilePath();
    /**
     * 从服务器获取的授权令牌名称
     */
    public static String TOKEN = "accessToken";

    /**
     * Relative and without a root; compressImg joins it to SDFile or to rootCont depending on
     * OKSDCARD.
     */
    public static final String JWY_TEMP = "/zbk/dataFiles/user/";
    /**
     * The trailing slash matters: copy(String,String) appends a file name straight onto it, and
     * strips the last character to get the bare directory for its containment check.
     */
    public static final String JWY_ZONE_IMG = SDFile + "/zbk/shareFiles/";//头像头像图片路径
    public static final String JWY_ZONE_CACHE = SDFile + "/zbk/cache/";//照片缓存

    public static final String JWY_ZONE_DATA_IMG = SDFile + "/zbk/dataFiles/img";//头像头像图片路径


    public static short TAB_HEIGHT = 48;
    private static final long serialVersionUID = 1L;


    /**
     * 分页用的
     */
    public static final short PAGE_SIZE = 10; // 每页显示的条目数目
    public static final short PAGE_START = 1; // 每页显示的起始页目
    public static final short MAX_DATA = 40;
    public static final short MAX_RECORDS = 80;//离线获取数据的最大数据量
    public static final String UTF8 = "UTF-8";
    public static final String GBK = "gbk";
    public static final String GBK2312 = "gb2312";

    public static final String YES = "YES";
    /* 消息 字段 */
    public static final String BODY = "body";
    public static final String MSG = "msg";
    public static final String STATUS = "status";
    public static final String RESULT = "result";
    public static final String RESULTLIST = "resultList";
    /**
     * sdcard是否可用
     */
    public static boolean OKSDCARD = false;

    public static final boolean NOZIP = false;//不压缩
    public static final boolean UNZIP = true;//压缩

    //头像的宽高
    public static final int HEAD_WH = 115;

    // 得到有效的SD卡路径
    private static String getSDFilePath() {
        // Later checks override earlier ones. A writable primary directory is taken first, then
        // replaced by a writable sibling named with a trailing 2 (for /sdcard, /sdcard2). If
        // neither is writable, the primary path is returned anyway.
        String str = null;
        // 第一种挂载路径
        File file = Environment.getExternalStorageDirectory();
        if (file.exists() && file.canWrite()) {
            str = file.getAbsolutePath();
        }
        // 第二种挂载路径
        file = new File(file.getAbsolutePath() + "2");
        if (file.exists() && file.canWrite()) {
            str = file.getAbsolutePath();
        }
        if (str == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return str;
    }

    // 检查当前网络是否可用
    public static boolean isConnect(Context context) {
        // True only when an active network exists, reports itself connected and is in state
        // CONNECTED. Any exception, including the NullPointerException from a null context, is
        // logged and gives false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }

    public static int SRCWIDTH = 0;
    public static int SRCHEIGHT = 0;

    /**
     * 压缩图片
     */
    public static Bitmap compressImg(File srcFile, File rootCont) {
        // Decodes srcFile as RGB_565, downsampled by file length, and writes it as PNG to a fixed
        // file named infotmp, so each call overwrites the last. The decoded bitmap is returned
        // rather than that file. A null srcFile, a failed decode, an exception or an
        // OutOfMemoryError leave the result as whatever was decoded, possibly null.
        OutputStream out = null;
        FileInputStream is = null;
        Bitmap bitmap = null;
        if (srcFile != null) {
            try {
                is = new FileInputStream(srcFile);
                if (ConstCls.OKSDCARD) {
                    createPath(SDFile + JWY_TEMP);
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                //长宽像素*颜色像素深度/8 ---> 字节为单位 + 9个raw byte大小
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                //压缩比例
                long fileSize = srcFile.length();
                // Bigger files get a bigger sample size. An 800,000-byte file lands in the 716800
                // to 1258291 band and is decoded with inSampleSize 3. getBitOpt uses the same
                // upper bounds but has an extra step, giving that file 4.
                if (fileSize < 409600) {
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                } else if (fileSize < 716800) {
                    opts.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                } else if (fileSize < 1258291) {
                    opts.inSampleSize = 3;
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                } else if (fileSize < 2097153) {
                    opts.inSampleSize = 5;
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                } else if (fileSize < 5242881) {
                    opts.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                } else {
                    opts.inSampleSize = 9;
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                }
                if (ConstCls.OKSDCARD) {
                    out = new BufferedOutputStream(
                            new FileOutputStream(SDFile + JWY_TEMP + "infotmp"), 2048);
                } else {
                    out = new BufferedOutputStream(
                            new FileOutputStream(rootCont.getAbsolutePath() + JWY_TEMP + "infotmp"), 2048);
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                Log.w("Compress Image:", "while write compress file, io exception.");
            } catch (OutOfMemoryError a) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 是否大于限制图片
     */
    public static boolean isLarge(String path) {
        // A null or empty path counts as large, and a missing file as not large. Otherwise only
        // files over 2,097,152 bytes are large, so a file of exactly that size is not.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > (1024 * 1024 * 2)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Null, empty or already existing paths are skipped; otherwise mkdirs also creates missing
     * parents.
     */
    public static void createPath(String path) {
        if (path != null && !"".equals(path)) {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }

    /**
     * Reads the stream to its end and returns exactly the bytes read, without closing the stream.
     * streamSize must be at least the total length, or ByteBuffer.put throws
     * BufferOverflowException; for example, streamSize 4096 overflows once a 5,000-byte stream
     * delivers more than 4096 bytes.
     */
    public static byte[] getBytesFromInputStream(InputStream is, int streamSize)
            throws IOException {
        byte[] b = new byte[4096];
        int len = 0;
        int total = 0;
        ByteBuffer byteBuffer = ByteBuffer.allocate(streamSize);
        while ((len = is.read(b)) != -1) {
            byteBuffer.put(b, 0, len);
            total = total + len;
        }
        byte[] data = new byte[total];
        byteBuffer.flip();
        byteBuffer.get(data, 0, total);
        byteBuffer.clear();
        return data;
    }

    /**
     * 获取options
     */
    public static BitmapFactory.Options getBitOpt(File srcFile) {
        // Returns null for a null or missing file; otherwise only inSampleSize is set. It runs
        // from 1 below 307200 bytes up to 9 at 5242881 bytes or more; for example, 350,000 bytes
        // gives 2.
        BitmapFactory.Options options = null;
        if (srcFile != null && srcFile.exists()) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int minLen = 409600;
            long fileLen = srcFile.length();
            if (fileLen < 307200) {
                options.inSampleSize = 1;
            } else if (fileLen < minLen) {
                options.inSampleSize = 2;
            } else if (fileLen < minLen + 307200) {
                options.inSampleSize = 3;
            } else if (fileLen < minLen + 848691) {
                options.inSampleSize = 4;
            } else if (fileLen < minLen + 1687553) {
                options.inSampleSize = 5;
            } else if (fileLen < minLen + 4833281) {
                options.inSampleSize = 8;
            } else {
                options.inSampleSize = 9;
            }
        }
        return options;
    }

    /**
     * 重命名文件
     */
    public static void rename(String file, String nameUrl, String type) {
        String pic = getUrlFileName(nameUrl);//uid.jpg
        if (pic != null && !"".equals(pic) && file != null && !"".equals(file)) {//新的图片和原有图片均存在
            if ("3".equals(type)) {
                pic += ".amr";
            } else if ("4".equals(type)) {
                pic += ".3gp";
            }
            String path = file.substring(0, file.lastIndexOf('/'));
            File f2 = new File(path, pic);
            //转化为指定文件
            File f1 = new File(file);
            if (f1.exists()) {
                f1.renameTo(f2);
            }
        }
    }

    //用URL包装 带有http
    public static String getUrlFileName(String file) {
        int paramIndex = file.indexOf("?");
        String f = file.substring(file.lastIndexOf("/") + 1);  //得到index.jsp
        if (paramIndex > 0) {
            f = file.substring(file.lastIndexOf("/") + 1, paramIndex);  //得到index.jsp
        }
        return f;
    }


    /**
     * Returns elements startNum through endNum inclusive, or null unless the list holds more than
     * endNum elements. A five-element list with 1 and 3 gives three elements, while endNum 5 gives
     * null.
     */
    public static ArrayList subList(List ls, int startNum, int endNum) {
        ArrayList rLs = null;
        if (ls != null && ls.size() > endNum) {
            rLs = new ArrayList();
            for (int j = startNum; j <= endNum; j++) {
                rLs.add(ls.get(j));
            }
            return rLs;
        }
        return rLs;
    }

    // 缓冲区大小
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Copies src to dst in 16 KiB blocks and is true only if every block was written and dst
     * closed cleanly. Closing the buffered output flushes its last block, which is why a close
     * failure resets the result to false.
     */
    public static boolean copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            in = new BufferedInputStream(new FileInputStream(
                    src), BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(
                    dst), BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int len = in.read(buffer);
                if (!(len > 0)) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Returns 0 when update is empty (checked before url) or OKSDCARD is off. Returns -1 when url
     * is empty or any step throws, and 1 after a rename or a full copy.
     */
    public static int copy(String url, String update) {
        int ok = 0;
        InputStream in = null;
        OutputStream out = null;
        String fileName = null;
        if (update == null || "".equals(update)) {
            return ok;
        }
        if (url == null || "".equals(url)) {
            return -1;
        }
        try {
            if (ConstCls.OKSDCARD) {
                String sdUpdate = JWY_ZONE_IMG;
                //判断是否网络地址
                if (update.indexOf("http://") > -1) {
                    fileName = getUrlFileName(update);
                    createPath(sdUpdate);
                    //判断下载的图片是否为头像购买图片
                    File localFile = new File(url);
                    // Built before the file name is appended, so it names the directory. File
                    // drops the trailing slash, which lets getAbsolutePath equal getParent of a
                    // file inside it.
                    File sdUpdateDir = new File(sdUpdate);
                    sdUpdate += fileName;
                    //判断是否地址相同
                    if (localFile.getParent().equals(sdUpdateDir.getAbsolutePath())) {
                        ConstCls.renameFile(url, sdUpdate);
                        return 1;
                    }
                } else {
                    File localFile = new File(url);
                    //判断是否地址相同
                    if (localFile.getParent().indexOf(sdUpdate.substring(0, sdUpdate.length() - 1)) > -1) {
                        ConstCls.renameFile(url, update);
                        return 1;
                    } else {
                        sdUpdate = update;
                    }
                }
                File sdUpdateDir = new File(sdUpdate);
                if (!sdUpdateDir.exists()) {
                    sdUpdateDir.createNewFile();
                }
                in = new BufferedInputStream(new FileInputStream(
                        url), BUFFER_SIZE);
                out = new BufferedOutputStream(new FileOutputStream(
                        sdUpdateDir), BUFFER_SIZE);
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int len = in.read(buffer);
                    if (!(len > 0)) {
                        break;
                    }
                    out.write(buffer, 0, len);
                }
                out.flush();
                ok = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = -1;
                }
            }
        }
        return ok;
    }

    //重命名本次已加载的图片，复制到本地目录，更换名字
    public static void renameFile(String imgLocalPath, String server) {
        //判断重命名的文件是否存在
        if (server != null) {
            File f1 = new File(imgLocalPath);
            File f2;
            if (server.indexOf("http://") > -1) {
                String svImg = getUrlFileName(server);
                f2 = new File(f1.getParentFile(), svImg);
            } else {
                f2 = new File(server);
            }
            f1.renameTo(f2);
        }
    }

}
