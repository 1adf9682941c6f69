/*
 * Classifies resource paths into type codes, mainly by extension, with a few specific paths
 * overriding their extension's code. ObjectFactory switches on these codes to choose the sprite
 * class.
 */
package unnamed;

public final class ResourceType {
    public static final int getResourceType(String path) {
        // The suffix starts at the first dot in the whole path, and the checks use endsWith on it.
        // A path with no dot makes indexOf return -1, and substring throws
        // StringIndexOutOfBoundsException.
        String ext = path.substring(path.indexOf("."));

        if (ext.endsWith(".xeq")) {
            return 5;
        }
        if (ext.endsWith(".xtm")) {
            return 4;
        }
        if (ext.endsWith(".xsk")) {
            return 3;
        }

        // Order matters: this file must be tested before the generic .xut check, or it would get 2
        // instead of 0. Likewise the ornament paths below come before .xoa, so they get 8 or 9
        // instead of 7.
        if (path.endsWith("/prop/self/7000.xut")) {
            return 0;
        }

        if (ext.endsWith(".xmt")) {
            return 1;
        }
        if (ext.endsWith(".xut")) {
            return 2;
        }

        if (path.endsWith("/prop/ornament/4038.xoa")
                || path.endsWith("/prop/ornament/4039.xoa")
                || path.endsWith("/prop/ornament/4040.xoa")
                || path.endsWith("/prop/ornament/4037.xoa")
                || path.endsWith("/prop/ornament/4051.xoa")
                || path.endsWith("/prop/ornament/4052.xoa")) {
            return 8;
        }

        if (path.endsWith("/prop/ornament/4042.xoa")) {
            return 9;
        }

        if (ext.endsWith(".xoa")) {
            return 7;
        }
        if (ext.endsWith(".xtp")) {
            return 6;
        }

        // Unmatched extensions are printed and give -1, which ObjectFactory turns into a null
        // sprite.
        System.out.println(new StringBuffer().append("can not find the resource type :").append(ext).toString());
        return -1;
    }
}
