// Stand-in for the item NBT helper that the plug-in imports from package attribute, not the real one.
package attribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/** The stack's attribute modifiers, kept in its NBT tag under AttributeModifiers as the game stores them. */
public class Attributes {
    private final ItemStack stack;

    public Attributes(ItemStack stack) {
        this.stack = stack;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> modifiers() {
        return (List<Map<String, Object>>) stack.getTag().computeIfAbsent("AttributeModifiers", k -> new ArrayList<>());
    }

    public void add(Attribute attribute) {
        modifiers().add(attribute.data);
    }

    public boolean remove(Attribute attribute) {
        return modifiers().removeIf(m -> m == attribute.data);
    }

    public void clear() {
        stack.getTag().remove("AttributeModifiers");
    }

    /** A snapshot of the modifiers, so they can be removed while it is iterated. */
    public List<Attribute> values() {
        List<Attribute> values = new ArrayList<>();
        for (Map<String, Object> data : modifiers()) {
            values.add(new Attribute(data));
        }
        return values;
    }

    public ItemStack getStack() {
        return stack;
    }

    public enum AttributeType {
        GENERIC_MAX_HEALTH("generic.maxHealth"), GENERIC_MOVEMENT_SPEED("generic.movementSpeed"),
        GENERIC_ATTACK_DAMAGE("generic.attackDamage"), GENERIC_KNOCKBACK_RESISTANCE("generic.knockbackResistance");

        private final String minecraftId;

        AttributeType(String minecraftId) {
            this.minecraftId = minecraftId;
        }

        public String getMinecraftId() {
            return minecraftId;
        }
    }

    public enum Operation {
        ADD_NUMBER
    }

    /** One modifier: Name, AttributeName, Amount and Operation. */
    public static class Attribute {
        private final Map<String, Object> data;

        private Attribute(Map<String, Object> data) {
            this.data = data;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getName() {
            return (String) data.get("Name");
        }

        /** The type of the stored id, or null for an id that is not one of the four. */
        public AttributeType getAttributeType() {
            for (AttributeType type : AttributeType.values()) {
                if (type.getMinecraftId().equals(data.get("AttributeName"))) {
                    return type;
                }
            }
            return null;
        }

        public static class Builder {
            private final Map<String, Object> data = new LinkedHashMap<>();

            public Builder name(String name) {
                data.put("Name", name);
                return this;
            }

            public Builder type(AttributeType type) {
                data.put("AttributeName", type.getMinecraftId());
                return this;
            }

            public Builder amount(double amount) {
                data.put("Amount", amount);
                return this;
            }

            public Builder operation(Operation operation) {
                data.put("Operation", operation.ordinal());
                return this;
            }

            public Attribute build() {
                return new Attribute(data);
            }
        }
    }
}
