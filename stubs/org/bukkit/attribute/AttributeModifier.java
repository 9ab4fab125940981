// Stand-in for the Spigot API (no registry serves it): a modifier an item carries.
package org.bukkit.attribute;

public class AttributeModifier {
    private final String name;
    private final double amount;
    private final Operation operation;

    @Deprecated
    public AttributeModifier(String name, double amount, Operation operation) {
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public String getName() { return name; }

    public double getAmount() { return amount; }

    public Operation getOperation() { return operation; }

    public enum Operation { ADD_NUMBER }
}
