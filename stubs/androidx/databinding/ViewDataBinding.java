/*
 * Stand-in for androidx.databinding's ViewDataBinding, which no registry here serves.
 */
package androidx.databinding;

/**
 * This class is empty here, whereas the library's ViewDataBinding holds the bound root view and
 * schedules binding updates.
 */
public abstract class ViewDataBinding {
}
