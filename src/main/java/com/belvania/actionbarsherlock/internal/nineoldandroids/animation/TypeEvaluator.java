package com.belvania.actionbarsherlock.internal.nineoldandroids.animation;

/**
 * Interpolator for standard types defined by the <code>float</code>
 * primitive type or for any given class.
 *
 * @see FloatEvaluator
 */
public interface TypeEvaluator<T> {

    /**
     * This function returns the result of interpolating between the start and end values, with
     * <code>fraction</code> representing the proportion between the start and end values.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return An interpolation between the start and end values, given the
     *         <code>fraction</code> parameter.
     */
    public T evaluate(float fraction, T startValue, T endValue);
}
