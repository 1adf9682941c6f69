/*
 * Maps a file name's extension to a numeric resource type code, and logs the extension and returns
 * -1 when no listed extension matches.
 */
package unnamed;

public final class ResourceTypeResolver {

    public static final int resourceTypeOf(String fileName) {
        // The extension runs from the first dot, so "map.v2.png" yields ".v2.png" and returns -1,
        // while a name with no dot gives indexOf -1 and substring throws. Matching is
        // case-sensitive, so ".PNG" also falls through.
        String ext = fileName.substring(fileName.indexOf("."));
        if (ext.equals(".png")) return 1;
        if (ext.equals(".gif")) return 2;
        if (ext.equals(".bmp")) return 3;
        if (ext.equals(".jpg") || ext.equals(".jpeg")) return 4;
        if (ext.equals(".mid")) return 11;
        if (ext.equals(".wav")) return 12;
        if (ext.equals(".mp3")) return 13;
        if (ext.equals(".wmv")) return 14;
        if (ext.equals(".tlmbin")) return 21;
        if (ext.equals(".xtn")) return 22;
        if (ext.equals(".xan")) return 31;
        if (ext.equals(".xsp")) return 32;
        if (ext.equals(".xsc")) return 41;
        if (ext.equals(".xtk")) return 51;
        if (ext.equals(".xsn")) return 61;
        if (ext.equals(".xut")) return 71;
        if (ext.equals(".xgd")) return 72;
        if (ext.equals(".xeq")) return 73;
        if (ext.equals(".xoa")) return 74;
        if (ext.equals(".xmt")) return 75;
        if (ext.equals(".xsk")) return 76;
        if (ext.equals(".xnt")) return 77;
        if (ext.equals(".xtm")) return 78;
        if (ext.equals(".xst")) return 79;
        if (ext.equals(".xtp")) return 80;
        if (ext.equals(".xrs")) return 33;
        if (ext.equals(".xat")) return 34;
        if (ext.equals(".xsu")) return 81;
        if (ext.equals(".xstn")) return 82;

        System.out.println(new StringBuffer().append("can not find the resource type :").append(ext).toString());
        // Callers get -1 for any unknown extension, a value that none of the listed extensions
        // maps to.
        return -1;
    }

}
