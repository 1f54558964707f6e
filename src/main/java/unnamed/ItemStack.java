/*
 * Item id and label plus a quantity that the Variable method setValue sets; toString joins label,
 * an x and the quantity, so label A with quantity 3 prints Ax3.
 */
package unnamed;

public final class ItemStack implements Variable
{
    public int id;
    public String label;
    public int quantity;
    
    public ItemStack(final int id, final String label) {
        this.id = id;
        this.label = label;
    }
    
    public final void setValue(final int quantity) {
        this.quantity = quantity;
    }
    
    @Override
    public final String toString() {
        return new StringBuffer().append(this.label).append("x").append(this.quantity).toString();
    }
}
