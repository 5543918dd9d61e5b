package com.caltezo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.caltezo.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ErrorReporter
{
    /** Called after an Error such as running out of memory: asks the VM to free what it can. */
    public static void releaseMemory()
    {
        System.gc();
    }

    /** A count or amount with at most two decimals and no trailing zeros: 50, 0.6, 12.35. */
    public static String formatNumber(double value)
    {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** The number in the text as formatNumber shows it; text that is no number is returned as is. */
    public static String formatNumber(String value)
    {
        try
        {
            return formatNumber(Double.parseDouble(value.trim()));
        } catch (Exception e)
        {
            return value == null ? "" : value;
        }
    }

    /** A money amount with two decimals, "¥" in front when withSymbol. */
    public static String formatMoney(String amount, boolean withSymbol)
    {
        String money;
        try
        {
            money = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e)
        {
            money = "0.00";
        }
        return withSymbol ? "¥" + money : money;
    }

    public static String formatMoney(double amount)
    {
        return formatMoney(formatNumber(amount), false);
    }

    /** Exact decimal arithmetic, so 3 x 0.1 is 0.3. */
    public static double multiply(int count, double price)
    {
        return new BigDecimal(Double.toString(price)).multiply(new BigDecimal(count)).doubleValue();
    }

    public static double add(double a, double b)
    {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double subtract(double a, double b)
    {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** True when the remote version (e.g. "2.10.1") is newer than the local one, part by part. */
    public static boolean isNewVersion(String remote, String local)
    {
        if (TextUtils.isEmpty(remote))
        {
            return false;
        }
        String[] r = remote.trim().split("\\.");
        String[] l = TextUtils.isEmpty(local) ? new String[0] : local.trim().split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++)
        {
            int rv = i < r.length ? ParseUtil.parseInt(r[i]) : 0;
            int lv = i < l.length ? ParseUtil.parseInt(l[i]) : 0;
            if (rv != lv)
            {
                return rv > lv;
            }
        }
        return false;
    }

    /** Tells the media scanner that the file at path was added, changed or removed. */
    public static void notifyMediaScan(String path, Context context)
    {
        if (TextUtils.isEmpty(path) || context == null)
        {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Copies the image (a local path, or a URL fetched through Glide) into the "mistakes" folder
     * on a worker thread and tells the media scanner.
     */
    public static void saveImage(final String url, final Context context)
    {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    File source = url.startsWith("http")
                            ? Glide.with(appContext).asFile().load(url).submit().get()
                            : new File(url);
                    File dir = new File(Constants.PICTURE_DIR);
                    if (!dir.exists())
                    {
                        dir.mkdirs();
                    }
                    File target = new File(dir, "savepicture_" + System.currentTimeMillis() + ".jpg");
                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(target);
                    try
                    {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, n);
                        }
                    } finally
                    {
                        in.close();
                        out.close();
                    }
                    notifyMediaScan(target.getPath(), appContext);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
