/*
 * Holds how a state is shown: a background color string, a state text and a flag for showing a
 * dialog indicator. compareTo orders by color, then flag, then text, and equals means compareTo
 * returns zero. hashCode adds the two string hashes to 1, plus 1 when the flag is set.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("OrderingStateDisplayDetails")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class OrderingStateDisplayDetails
implements Comparable<OrderingStateDisplayDetails>
{
    private String backgroundColor;
    // A primitive, so it is never null and starts as false until set.
    private boolean showDialogIndicator;
    private String stateText;

    public String getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public boolean isShowDialogIndicator()
    {
        return this.showDialogIndicator;
    }

    public void setShowDialogIndicator(boolean showDialogIndicator)
    {
        this.showDialogIndicator = showDialogIndicator;
    }

    public String getStateText()
    {
        return this.stateText;
    }

    public void setStateText(String stateText)
    {
        this.stateText = stateText;
    }

    @Deprecated
    public int hashCode()
    {
        int hashCode = 1;
        hashCode = hashCode + ((getBackgroundColor() == null) ? 0 : getBackgroundColor().hashCode());
        // The flag adds 1 when true and 0 when false. With both strings null, the hash is 1, or 2
        // with the flag set.
        hashCode = hashCode + (isShowDialogIndicator() ? 1 : 0);
        hashCode = hashCode + ((getStateText() == null) ? 0 : getStateText().hashCode());
        return hashCode;
    }

    @Deprecated
    public boolean equals(Object obj)
    {
        // Identity returns true at once. Null and non-matching types return false; otherwise
        // equality follows compareTo returning 0.
        if (obj == this) return true;
        if ((obj instanceof OrderingStateDisplayDetails) == false) return false;
        return this.compareTo((OrderingStateDisplayDetails)obj) == 0;
    }

    @Deprecated
    public int compareTo(OrderingStateDisplayDetails that)
    {
        // A null argument returns -1, so a non-null instance sorts before null; the same instance
        // returns 0.
        if (that == null) return -1;
        if (that == this) return 0;
        int result;

        String thisBackgroundColor = this.getBackgroundColor();
        String thatBackgroundColor = that.getBackgroundColor();
        // A null color sorts first, and two different strings order lexicographically, since
        // String is always Comparable.
        if (thisBackgroundColor != thatBackgroundColor) {
            if (thisBackgroundColor == null) return -1;
            if (thatBackgroundColor == null) return 1;
            if (thisBackgroundColor instanceof Comparable) {
                result = ((Comparable) thisBackgroundColor).compareTo(thatBackgroundColor);
                if (result != 0) return result;
            } else if (thisBackgroundColor.equals(thatBackgroundColor) == false) {
                int thisHash = thisBackgroundColor.hashCode();
                int thatHash = thatBackgroundColor.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        boolean thisShowDialogIndicator = this.isShowDialogIndicator();
        boolean thatShowDialogIndicator = that.isShowDialogIndicator();
        // With the colors tied, false sorts before true, and equal flags fall through to the state
        // text.
        if (thisShowDialogIndicator == false && thatShowDialogIndicator == true) return -1;
        if (thisShowDialogIndicator == true && thatShowDialogIndicator == false) return 1;

        String thisStateText = this.getStateText();
        String thatStateText = that.getStateText();
        if (thisStateText != thatStateText) {
            if (thisStateText == null) return -1;
            if (thatStateText == null) return 1;
            if (thisStateText instanceof Comparable) {
                result = ((Comparable) thisStateText).compareTo(thatStateText);
                if (result != 0) return result;
            } else if (thisStateText.equals(thatStateText) == false) {
                int thisHash = thisStateText.hashCode();
                int thatHash = thatStateText.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        // Color, flag and text all tied.
        return 0;
    }
}
