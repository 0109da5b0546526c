package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareIntentHelper
{
    private static final String[] strings;
    private static final String defaultChooserTitle;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[35];
        String encoded = "";
        int encodedLength = 590;
        int offset = -1;
        char chunkLength = '\u0002';
        int count = 0;
        outer:
        while (true) {
            int start = offset + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int decode;
                if (length <= 1) {
                    decode = 1;
                } else {
                    decode = 0;
                }
                while (true) {
                    if (decode != 0) {
                        int keyIndex = index;
                        while (true) {
                            char c = chars[index];
                            int key;
                            switch (keyIndex % 7) {
                                case 0:
                                    key = 84;
                                    break;
                                case 1:
                                    key = 56;
                                    break;
                                case 3:
                                    key = 80;
                                    break;
                                case 5:
                                    key = 39;
                                    break;
                                case 6:
                                    key = 56;
                                    break;
                                default:
                                    key = 52;
                                    break;
                            }
                            chars[index] = (char) (c ^ key);
                            keyIndex++;
                            if (length != 0) {
                                break;
                            }
                            index = length;
                        }
                        index = keyIndex;
                        decode = 0;
                        continue;
                    }
                    if (length <= index) {
                        String value = new String(chars).intern();
                        int end;
                        if (stage != 0) {
                            decoded[count] = value;
                            count++;
                            offset = start + chunkLength;
                            if (offset < encodedLength) {
                                chunkLength = encoded.charAt(offset);
                                continue outer;
                            }
                            encoded = "";
                            encodedLength = 41;
                            end = -1;
                            chunkLength = '\u001a';
                        } else {
                            decoded[count] = value;
                            end = start + chunkLength;
                            if (end >= encodedLength) {
                                strings = decoded;
                                defaultChooserTitle = strings[7];
                                StaticInitHelper.init();
                                break outer;
                            }
                            count++;
                            chunkLength = encoded.charAt(end);
                        }
                        start = end + 1;
                        chunk = encoded.substring(start, start + chunkLength);
                        stage = 0;
                        break;
                    }
                    decode = 1;
                }
            }
        }
    }
    
    public static Uri toShareableUri(final Context context, final Uri uri) {
        final String scheme = uri.getScheme();
        if (scheme != null && !scheme.equals(ShareIntentHelper.strings[5])) {
            return uri;
        }
        final File file = new File(uri.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ShareIntentHelper.strings[12], file);
            }
            catch (Throwable e) {
                return Uri.fromFile(file);
            }
        }
        return uri;
    }
    
    public static void openUri(final Context context, final String data, final String subject) {
        try {
            final Intent intent = new Intent();
            intent.setClassName(ShareIntentHelper.strings[29], ShareIntentHelper.strings[30]);
            intent.setData(Uri.parse(data));
            intent.putExtra(ShareIntentHelper.strings[2], subject);
            context.startActivity(intent);
        }
        catch (Throwable e) {
            try {
                final Intent intent2 = new Intent(ShareIntentHelper.strings[6]);
                intent2.putExtra(ShareIntentHelper.strings[22], new String[] { data });
                intent2.setDataAndType(Uri.parse(data), ShareIntentHelper.strings[3]);
                intent2.putExtra(ShareIntentHelper.strings[19], subject);
                context.startActivity(intent2);
            }
            catch (Throwable e1) {
                final Intent intent3 = new Intent(ShareIntentHelper.strings[16]);
                intent3.setData(Uri.parse(ShareIntentHelper.strings[27] + data + ShareIntentHelper.strings[23] + subject));
                try {
                    context.startActivity(intent3);
                }
                catch (Throwable e2) {
                    Toast.makeText(context, ShareIntentHelper.strings[10], Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    public static void shareFile(final Context context, final File file) {
        shareFileWithTitle(context, file, ShareIntentHelper.strings[7]);
    }
    
    public static void shareFileWithTitle(final Context context, final File file, final String title) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ShareIntentHelper.strings[12], file);
            }
            catch (Throwable e) {
                uri = null;
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        if (uri != null) {
            shareUri(context, uri, title);
        }
    }
    
    public static void shareUri(final Context context, final Uri uri, final String title) {
        startShareChooser(context, uri, ShareIntentHelper.strings[8], title);
    }
    
    public static void startShareChooser(final Context context, final Uri uri, final String type, final String title) {
        try {
            final Intent intent = new Intent(ShareIntentHelper.strings[6]);
            intent.setType(type);
            intent.putExtra(ShareIntentHelper.strings[18], toShareableUri(context, uri));
            intent.putExtra(ShareIntentHelper.strings[11], AppUtil.getPlayStoreUrl(context.getPackageName()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, title));
        }
        catch (Throwable e) {
            // Failures to start the chooser are ignored.
        }
    }
}
