package com.fenranor.oggy;

/**
 * An item of skuitems.txt: its id, whether it is consumable, and how often it was bought.
 */
public class ShopItem {

    private String id;
    private boolean consumable = false;
    private int purchased = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }
}
