// Stand-in for the item NBT helper that the plug-in imports from package attribute, not the real one.
package attribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class NbtFactory {

    /** The stack's own tag: what is put is in the stack at once. */
    public static NbtCompound fromItemTag(ItemStack stack) {
        return new NbtCompound(stack.getTag());
    }

    /** A compound tag; a dotted path walks nested compounds. */
    public static class NbtCompound {
        private final Map<String, Object> map;

        NbtCompound(Map<String, Object> map) {
            this.map = map;
        }

        public Object getPath(String path) {
            Map<String, Object> at = compound(path, false);
            return at == null ? null : at.get(path.substring(path.lastIndexOf('.') + 1));
        }

        public NbtCompound putPath(String path, Object value) {
            compound(path, true).put(path.substring(path.lastIndexOf('.') + 1), value);
            return this;
        }

        /** The compound holding the last name of the path, made on the way when asked. */
        @SuppressWarnings("unchecked")
        private Map<String, Object> compound(String path, boolean make) {
            Map<String, Object> at = map;
            String[] names = path.split("\\.");
            for (int i = 0; i < names.length - 1 && at != null; i++) {
                if (make && !(at.get(names[i]) instanceof Map)) {
                    at.put(names[i], new LinkedHashMap<String, Object>());
                }
                at = at.get(names[i]) instanceof Map ? (Map<String, Object>) at.get(names[i]) : null;
            }
            return at;
        }
    }
}
