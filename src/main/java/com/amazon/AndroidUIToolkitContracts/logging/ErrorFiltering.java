/*
 * Builds ErrorFilter instances through a small fluent API. Static entry points give a base builder
 * that matches by throwable class, error code, HTTP status or a single ErrorType. Calling and() or
 * or() on such a builder opens a combining filter that gathers more ErrorTypes. Each addition
 * returns an operator: its create produces the final filter, and its and()/or() returns the same
 * combining filter so more types can be added. The built filter tests the collected types against
 * the code's flags, then consults the base filter.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode.ErrorType;
import com.amazon.AndroidUIToolkitContracts.parser.http.HttpException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class ErrorFiltering {

    public static class CodeFilter extends OpenFilter {
        private final ErrorCode errorCode;

        class CodeErrorFilter implements ErrorFilter {
            public boolean matches(ErrorModel errorModel) {
                if (CodeFilter.this.errorCode == null || CodeFilter.this.errorCode == errorModel.getErrorCode()) {
                    return true;
                }
                return false;
            }
        }

        /**
         * Reached through onErrorCode; a null code yields a filter that matches every model.
         */
        protected CodeFilter(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public ErrorFilter create() {
            return new CodeErrorFilter();
        }
    }

    public static class HttpFilter extends OpenFilter {
        private final int[] statusCodes;

        class HttpErrorFilter implements ErrorFilter {
            public boolean matches(ErrorModel errorModel) {
                // Matches only when the throwable is an HttpException and the model's status is
                // among the given codes; an empty list never matches.
                if ((errorModel.getThrowable() instanceof HttpException) && Arrays.binarySearch(HttpFilter.this.statusCodes, errorModel.getHttpStatusCode()) >= 0) {
                    return true;
                }
                return false;
            }
        }

        protected HttpFilter(int[] statusCodes) {
            // Sorts the array in place, which binarySearch needs. A caller passing its own array
            // to the varargs entry point will see that array reordered.
            Arrays.sort(statusCodes);
            this.statusCodes = statusCodes;
        }

        public ErrorFilter create() {
            return new HttpErrorFilter();
        }
    }

    public static class OrOperator extends Operator {
        private final OrFilter filter;

        class OrErrorFilter implements ErrorFilter {
            public boolean matches(ErrorModel errorModel) {
                int flags = errorModel.getErrorCode().getFlags();
                // OR semantics: any collected type present in the code's flags matches at once;
                // otherwise the base decides.
                for (ErrorType myType : OrOperator.this.filter.getErrorTypes()) {
                    if (myType.isIn(flags)) {
                        return true;
                    }
                }
                return OrOperator.this.filter.passToBase(errorModel);
            }
        }

        OrOperator(OrFilter filter) {
            this.filter = filter;
        }

        public OrFilter or() {
            return this.filter;
        }

        /**
         * Each create builds a new filter object, but all of them share the combining filter's
         * live type set and base. Types added later therefore also change filters already created.
         */
        public ErrorFilter create() {
            this.filter.createFilter();
            return new OrErrorFilter();
        }
    }

    public static class AndOperator extends Operator {
        private final AndFilter filter;

        class AndErrorFilter implements ErrorFilter {
            public boolean matches(ErrorModel errorModel) {
                int flags = errorModel.getErrorCode().getFlags();
                // AND semantics: every collected type must be present and the base must match. For
                // example, onHttpError(503).and().isRetryable().create() needs an HttpException
                // with status 503 and a retryable code.
                for (ErrorType myType : AndOperator.this.filter.getErrorTypes()) {
                    if (!myType.isIn(flags)) {
                        return false;
                    }
                }
                return AndOperator.this.filter.passToBase(errorModel);
            }
        }

        AndOperator(AndFilter filter) {
            this.filter = filter;
        }

        public AndFilter and() {
            return this.filter;
        }

        public ErrorFilter create() {
            this.filter.createFilter();
            return new AndErrorFilter();
        }
    }

    public static abstract class Operator implements FilterBuilder {
    }

    public static class OrFilter extends CombiningFilter<OrOperator> {
        public OrFilter(FilterBuilder source) {
            super(source);
            setOperator(new OrOperator(this));
        }
    }

    public static class AndFilter extends CombiningFilter<AndOperator> {
        public AndFilter(FilterBuilder source) {
            super(source);
            setOperator(new AndOperator(this));
        }
    }

    protected static class CombiningFilter<TOperator extends Operator> {
        private ErrorFilter base;
        private TOperator operator;
        /**
         * Being a set, adding the same type twice has no effect.
         */
        private final Set<ErrorType> errorTypes = new HashSet();
        private FilterBuilder source;

        protected CombiningFilter(FilterBuilder source) {
            this.source = source;
            // A TypeFilter source is folded into the type set instead of becoming the base. So
            // ((TypeFilter) isFatal()).and().shouldPrompt() checks FATAL and USER_PROMPT with no
            // base.
            if (source instanceof TypeFilter) {
                this.errorTypes.add(((TypeFilter) source).getErrorType());
                this.source = null;
            }
        }

        /**
         * Builds the base at most once, when an operator's create is called.
         */
        public void createFilter() {
            if (this.base == null && this.source != null) {
                this.base = this.source.create();
            }
        }

        /**
         * Returns true when there is no base, which happens for a TypeFilter source or before
         * createFilter has run.
         */
        boolean passToBase(ErrorModel errorModel) {
            return this.base != null ? this.base.matches(errorModel) : true;
        }

        protected void setOperator(TOperator operator) {
            this.operator = operator;
        }

        protected Iterable<ErrorType> getErrorTypes() {
            return this.errorTypes;
        }

        /**
         * Records the type and hands back the operator, so the chain can end in create or
         * continue.
         */
        private TOperator add(ErrorType errorType) {
            this.errorTypes.add(errorType);
            return this.operator;
        }

        public TOperator shouldPrompt() {
            return add(ErrorType.USER_PROMPT);
        }

        public TOperator isRetryable() {
            return add(ErrorType.RETRYABLE);
        }

        public TOperator isFatal() {
            return add(ErrorType.FATAL);
        }
    }

    public static interface FilterBuilder {
        ErrorFilter create();
    }

    public static abstract class OpenFilter implements FilterBuilder {
        public AndFilter and() {
            return new AndFilter(this);
        }

        public OrFilter or() {
            return new OrFilter(this);
        }
    }

    public static class ThrowableFilter<TThrowable extends Throwable> extends OpenFilter {
        private final Class<TThrowable> throwableClass;

        class ThrowableErrorFilter implements ErrorFilter {
            public boolean matches(ErrorModel errorModel) {
                Throwable t = errorModel.getThrowable();
                // Subclasses of the requested class match too; a model without a throwable never
                // matches.
                if (t == null || !ThrowableFilter.this.throwableClass.isAssignableFrom(t.getClass())) {
                    return false;
                }
                return true;
            }
        }

        protected ThrowableFilter(Class<TThrowable> throwableClass) {
            this.throwableClass = throwableClass;
        }

        public ErrorFilter create() {
            return new ThrowableErrorFilter();
        }
    }

    public static class TypeFilter extends OpenFilter {
        private final ErrorType errorType;

        class TypeErrorFilter implements ErrorFilter {
            public boolean matches(ErrorModel errorModel) {
                // Matches when this type's bit is set in the code's flags.
                return TypeFilter.this.errorType.isIn(errorModel.getErrorCode().getFlags());
            }
        }

        public TypeFilter(ErrorType errorType) {
            this.errorType = errorType;
        }

        public ErrorType getErrorType() {
            return this.errorType;
        }

        public ErrorFilter create() {
            return new TypeErrorFilter();
        }
    }

    public static <TThrowable extends Throwable> ThrowableFilter onThrowable(Class<TThrowable> throwableClass) {
        return new ThrowableFilter(throwableClass);
    }

    public static CodeFilter onErrorCode(ErrorCode errorCode) {
        return new CodeFilter(errorCode);
    }

    public static HttpFilter onHttpError(int... httpStatuses) {
        return new HttpFilter(httpStatuses);
    }

    /**
     * Declared as FilterBuilder, so reaching and() or or() needs a cast to TypeFilter or
     * OpenFilter.
     */
    public static FilterBuilder isRetryable() {
        return new TypeFilter(ErrorType.RETRYABLE);
    }

    public static FilterBuilder isFatal() {
        return new TypeFilter(ErrorType.FATAL);
    }

    public static FilterBuilder shouldPrompt() {
        return new TypeFilter(ErrorType.USER_PROMPT);
    }
}
