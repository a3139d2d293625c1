/*
 * Carries the content of a dialog: title, body text, a type, two button labels, an optional alert
 * banner and three lists of dropdown options. The framework exchanges it as both input and output.
 * The allowed type values are declared on the getter but are not checked by the setter. Ordering,
 * equality and hashing follow one pattern. compareTo walks the nine fields in declaration order
 * and stops at the first difference, equals is true when compareTo returns zero, and hashCode adds
 * up the field hashes.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * These annotations expose the class to the framework as an input and output shape under the XML
 * element and namespace given.
 */
@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("OrderingStateDialog")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class OrderingStateDialog
implements Comparable<OrderingStateDialog>
{
    // Compared first, so two dialogs with different removal-reason lists are ordered by this list
    // alone, whatever their titles.
    private List<DialogDropdownOption> takedownRemovalReasons;
    private String title;
    private List<DialogDropdownOption> takedownReasons;
    // Null when there is no banner; a null banner sorts before any banner once the four earlier
    // fields tie.
    private AlertBanner alertBanner;
    private String content;
    // Only the three listed constants are declared valid, but a plain String field holds any value
    // a caller sets.
    private String type;
    private String negativeButtonText;
    private String positiveButtonText;
    // Compared last of the nine fields, so it only breaks ties left by everything else.
    private List<DialogDropdownOption> takedownPeriods;

    public List<DialogDropdownOption> getTakedownRemovalReasons()
    {
        return this.takedownRemovalReasons;
    }

    public void setTakedownRemovalReasons(List<DialogDropdownOption> takedownRemovalReasons)
    {
        // Stores the caller's list reference as is; changing that list afterwards changes this
        // dialog's hashCode and its ordering.
        this.takedownRemovalReasons = takedownRemovalReasons;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<DialogDropdownOption> getTakedownReasons()
    {
        return this.takedownReasons;
    }

    public void setTakedownReasons(List<DialogDropdownOption> takedownReasons)
    {
        this.takedownReasons = takedownReasons;
    }

    public AlertBanner getAlertBanner()
    {
        return this.alertBanner;
    }

    public void setAlertBanner(AlertBanner alertBanner)
    {
        this.alertBanner = alertBanner;
    }

    public String getContent()
    {
        return this.content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    // Declares ENABLE, DISABLE and MESSAGE_ONLY as the values the framework accepts; setType below
    // stores any string, including null.
    @EnumValues({"ENABLE", "DISABLE", "MESSAGE_ONLY"})
    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getNegativeButtonText()
    {
        return this.negativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText)
    {
        this.negativeButtonText = negativeButtonText;
    }

    public String getPositiveButtonText()
    {
        return this.positiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText)
    {
        this.positiveButtonText = positiveButtonText;
    }

    public List<DialogDropdownOption> getTakedownPeriods()
    {
        return this.takedownPeriods;
    }

    public void setTakedownPeriods(List<DialogDropdownOption> takedownPeriods)
    {
        this.takedownPeriods = takedownPeriods;
    }

    @Deprecated
    public int hashCode()
    {
        // Starts at 1 and adds each of the nine field hashes, with 0 for null, so overflow wraps
        // without error. A dialog with every field null hashes to 1; field order has no effect,
        // because addition gives the same sum in any order.
        int hashCode = 1;
        hashCode = hashCode + ((getTakedownRemovalReasons() == null) ? 0 : getTakedownRemovalReasons().hashCode());
        hashCode = hashCode + ((getTitle() == null) ? 0 : getTitle().hashCode());
        hashCode = hashCode + ((getTakedownReasons() == null) ? 0 : getTakedownReasons().hashCode());
        hashCode = hashCode + ((getAlertBanner() == null) ? 0 : getAlertBanner().hashCode());
        hashCode = hashCode + ((getContent() == null) ? 0 : getContent().hashCode());
        hashCode = hashCode + ((getType() == null) ? 0 : getType().hashCode());
        hashCode = hashCode + ((getNegativeButtonText() == null) ? 0 : getNegativeButtonText().hashCode());
        hashCode = hashCode + ((getPositiveButtonText() == null) ? 0 : getPositiveButtonText().hashCode());
        hashCode = hashCode + ((getTakedownPeriods() == null) ? 0 : getTakedownPeriods().hashCode());
        return hashCode;
    }

    @Deprecated
    public boolean equals(Object obj)
    {
        // Identity returns true at once. Null and other types fail the instanceof test and return
        // false; any other dialog is equal exactly when compareTo returns 0.
        if (obj == this) return true;
        if ((obj instanceof OrderingStateDialog) == false) return false;
        return this.compareTo((OrderingStateDialog)obj) == 0;
    }

    @Deprecated
    public int compareTo(OrderingStateDialog that)
    {
        // A null argument returns -1, which places a non-null dialog before null; comparing a
        // dialog with itself returns 0 at once.
        if (that == null) return -1;
        if (that == this) return 0;
        int result;

        List<DialogDropdownOption> thisTakedownRemovalReasons = this.getTakedownRemovalReasons();
        List<DialogDropdownOption> thatTakedownRemovalReasons = that.getTakedownRemovalReasons();
        // Same object or both null skips to the next field. Otherwise a null list on this side
        // sorts first (-1) and a null on the other side sorts last (1).
        if (thisTakedownRemovalReasons != thatTakedownRemovalReasons) {
            if (thisTakedownRemovalReasons == null) return -1;
            if (thatTakedownRemovalReasons == null) return 1;
            // Standard lists such as ArrayList are not Comparable, so this usually falls to the
            // else branch. Lists that equals finds different are ordered by hash code, and lists
            // with matching hashes are treated as tied.
            if (thisTakedownRemovalReasons instanceof Comparable) {
                result = ((Comparable) thisTakedownRemovalReasons).compareTo(thatTakedownRemovalReasons);
                if (result != 0) return result;
            } else if (thisTakedownRemovalReasons.equals(thatTakedownRemovalReasons) == false) {
                int thisHash = thisTakedownRemovalReasons.hashCode();
                int thatHash = thatTakedownRemovalReasons.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisTitle = this.getTitle();
        String thatTitle = that.getTitle();
        if (thisTitle != thatTitle) {
            if (thisTitle == null) return -1;
            if (thatTitle == null) return 1;
            // Strings are Comparable, so titles order lexicographically: "Close" sorts before
            // "Pause", and that ends the comparison.
            if (thisTitle instanceof Comparable) {
                result = ((Comparable) thisTitle).compareTo(thatTitle);
                if (result != 0) return result;
            } else if (thisTitle.equals(thatTitle) == false) {
                int thisHash = thisTitle.hashCode();
                int thatHash = thatTitle.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        List<DialogDropdownOption> thisTakedownReasons = this.getTakedownReasons();
        List<DialogDropdownOption> thatTakedownReasons = that.getTakedownReasons();
        if (thisTakedownReasons != thatTakedownReasons) {
            if (thisTakedownReasons == null) return -1;
            if (thatTakedownReasons == null) return 1;
            if (thisTakedownReasons instanceof Comparable) {
                result = ((Comparable) thisTakedownReasons).compareTo(thatTakedownReasons);
                if (result != 0) return result;
            } else if (thisTakedownReasons.equals(thatTakedownReasons) == false) {
                int thisHash = thisTakedownReasons.hashCode();
                int thatHash = thatTakedownReasons.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        AlertBanner thisAlertBanner = this.getAlertBanner();
        AlertBanner thatAlertBanner = that.getAlertBanner();
        if (thisAlertBanner != thatAlertBanner) {
            if (thisAlertBanner == null) return -1;
            if (thatAlertBanner == null) return 1;
            // Whether AlertBanner takes its own compareTo or the equals-then-hash path depends on
            // whether it implements Comparable.
            if (thisAlertBanner instanceof Comparable) {
                result = ((Comparable) thisAlertBanner).compareTo(thatAlertBanner);
                if (result != 0) return result;
            } else if (thisAlertBanner.equals(thatAlertBanner) == false) {
                int thisHash = thisAlertBanner.hashCode();
                int thatHash = thatAlertBanner.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisContent = this.getContent();
        String thatContent = that.getContent();
        if (thisContent != thatContent) {
            if (thisContent == null) return -1;
            if (thatContent == null) return 1;
            if (thisContent instanceof Comparable) {
                result = ((Comparable) thisContent).compareTo(thatContent);
                if (result != 0) return result;
            } else if (thisContent.equals(thatContent) == false) {
                int thisHash = thisContent.hashCode();
                int thatHash = thatContent.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisType = this.getType();
        String thatType = that.getType();
        if (thisType != thatType) {
            if (thisType == null) return -1;
            if (thatType == null) return 1;
            // The type compares as a plain string: "DISABLE" sorts before "ENABLE", and "ENABLE"
            // before "MESSAGE_ONLY".
            if (thisType instanceof Comparable) {
                result = ((Comparable) thisType).compareTo(thatType);
                if (result != 0) return result;
            } else if (thisType.equals(thatType) == false) {
                int thisHash = thisType.hashCode();
                int thatHash = thatType.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisNegativeButtonText = this.getNegativeButtonText();
        String thatNegativeButtonText = that.getNegativeButtonText();
        if (thisNegativeButtonText != thatNegativeButtonText) {
            if (thisNegativeButtonText == null) return -1;
            if (thatNegativeButtonText == null) return 1;
            if (thisNegativeButtonText instanceof Comparable) {
                result = ((Comparable) thisNegativeButtonText).compareTo(thatNegativeButtonText);
                if (result != 0) return result;
            } else if (thisNegativeButtonText.equals(thatNegativeButtonText) == false) {
                int thisHash = thisNegativeButtonText.hashCode();
                int thatHash = thatNegativeButtonText.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        // Button labels are compared negative first, then positive, so the negative label wins
        // when both differ.
        String thisPositiveButtonText = this.getPositiveButtonText();
        String thatPositiveButtonText = that.getPositiveButtonText();
        if (thisPositiveButtonText != thatPositiveButtonText) {
            if (thisPositiveButtonText == null) return -1;
            if (thatPositiveButtonText == null) return 1;
            if (thisPositiveButtonText instanceof Comparable) {
                result = ((Comparable) thisPositiveButtonText).compareTo(thatPositiveButtonText);
                if (result != 0) return result;
            } else if (thisPositiveButtonText.equals(thatPositiveButtonText) == false) {
                int thisHash = thisPositiveButtonText.hashCode();
                int thatHash = thatPositiveButtonText.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        List<DialogDropdownOption> thisTakedownPeriods = this.getTakedownPeriods();
        List<DialogDropdownOption> thatTakedownPeriods = that.getTakedownPeriods();
        if (thisTakedownPeriods != thatTakedownPeriods) {
            if (thisTakedownPeriods == null) return -1;
            if (thatTakedownPeriods == null) return 1;
            if (thisTakedownPeriods instanceof Comparable) {
                result = ((Comparable) thisTakedownPeriods).compareTo(thatTakedownPeriods);
                if (result != 0) return result;
            } else if (thisTakedownPeriods.equals(thatTakedownPeriods) == false) {
                int thisHash = thisTakedownPeriods.hashCode();
                int thatHash = thatTakedownPeriods.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        // Every one of the nine fields tied.
        return 0;
    }
}
