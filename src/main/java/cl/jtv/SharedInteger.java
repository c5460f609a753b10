/*
 * Holds a mutable counter per instance and one class-wide maximum; nothing here checks the counter
 * against that maximum.
 */
package cl.jtv;

public class SharedInteger {

    private int value = 0;
    
    /**
     * DEFAULT_MAX_VALUE is a compile-time constant, so this reads 35 even though it is declared
     * below.
     */
    private static int maxValue = SharedInteger.DEFAULT_MAX_VALUE;
    public static final int DEFAULT_MAX_VALUE = 35;
    
    public int getValue() {
        return value;
    }
    
    public void setValue(int val) {
        value = val;
    }
    
    public static int getMaxValue() {
        return maxValue;
    }
    
    public static void setMaxValue(int _maxValue) {
        maxValue = _maxValue;
    }
    
    public void incrValue() {
        value ++;
    }
    
    public void reset() {
        value = 0;
    }
}
