// Stand-in for DataFixerUpper's Either: a value that is either a left or a right.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;

public abstract class Either<L, R>
{
    private Either()
    {
    }

    public static <L, R> Either<L, R> left(L value)
    {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value)
    {
        return new Right<>(value);
    }

    public abstract Optional<L> left();

    public abstract Optional<R> right();

    private static final class Left<L, R> extends Either<L, R>
    {
        private final L value;

        Left(L value)
        {
            this.value = value;
        }

        @Override
        public Optional<L> left()
        {
            return Optional.of(value);
        }

        @Override
        public Optional<R> right()
        {
            return Optional.empty();
        }

        @Override
        public String toString()
        {
            return "Left[" + value + "]";
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof Left<?, ?> other && Objects.equals(value, other.value);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(0, value);
        }
    }

    private static final class Right<L, R> extends Either<L, R>
    {
        private final R value;

        Right(R value)
        {
            this.value = value;
        }

        @Override
        public Optional<L> left()
        {
            return Optional.empty();
        }

        @Override
        public Optional<R> right()
        {
            return Optional.of(value);
        }

        @Override
        public String toString()
        {
            return "Right[" + value + "]";
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof Right<?, ?> other && Objects.equals(value, other.value);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(1, value);
        }
    }
}
