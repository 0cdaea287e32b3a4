/*
 * Evaluates seven bitwise operators, which the constructor registers in the inherited list. b
 * resolves the name through i2_2.c and the B_2 table, then checks the argument count with i2_2.f.
 * It evaluates each argument through scope.b and turns the number into an int with i2_2.i or a
 * long with i2_2.m. The result is widened to a double inside a k. Any other name is handed to
 * super.a.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class y_2 extends A_2 {
    public y_2() {
        this.a.add(Z.BITWISE_AND);
        this.a.add(Z.BITWISE_LEFT_SHIFT);
        this.a.add(Z.BITWISE_NOT);
        this.a.add(Z.BITWISE_OR);
        this.a.add(Z.BITWISE_RIGHT_SHIFT);
        this.a.add(Z.BITWISE_UNSIGNED_RIGHT_SHIFT);
        this.a.add(Z.BITWISE_XOR);
    }

    @Override
    public final s b(String name, b3_2 scope, List list) {
        switch (B_2.a[i2_2.c(name).ordinal()]) {
            case 1:
                // The argument count is checked before any argument is evaluated.
                i2_2.f(Z.BITWISE_AND, 2, list);
                int andLeft = i2_2.i(scope.b((s) list.get(0)).d());
                int andRight = i2_2.i(scope.b((s) list.get(1)).d());
                // For example, 6 AND 3 gives 2.0.
                return new k((double) (andLeft & andRight));
            case 2:
                i2_2.f(Z.BITWISE_LEFT_SHIFT, 2, list);
                int leftShifted = i2_2.i(scope.b((s) list.get(0)).d());
                // The shift count is masked to 0..31, so shifting 1 left by 33 gives 2.
                return new k((double) (leftShifted << ((int) (i2_2.m(scope.b((s) list.get(1)).d()) & 0x1fL))));
            case 3:
                i2_2.f(Z.BITWISE_NOT, 1, list);
                // Unary operator: exactly one argument, so 5 gives -6.0.
                return new k((double) (~i2_2.i(scope.b((s) list.get(0)).d())));
            case 4:
                i2_2.f(Z.BITWISE_OR, 2, list);
                int orLeft = i2_2.i(scope.b((s) list.get(0)).d());
                int orRight = i2_2.i(scope.b((s) list.get(1)).d());
                return new k((double) (orLeft | orRight));
            case 5:
                i2_2.f(Z.BITWISE_RIGHT_SHIFT, 2, list);
                int rightShifted = i2_2.i(scope.b((s) list.get(0)).d());
                return new k((double) (rightShifted >> ((int) (i2_2.m(scope.b((s) list.get(1)).d()) & 0x1fL))));
            case 6:
                i2_2.f(Z.BITWISE_UNSIGNED_RIGHT_SHIFT, 2, list);
                // The left operand stays a 64-bit long from i2_2.m, so the shift is not done in
                // int. The count is still masked, so a count of 32 leaves the value unchanged.
                long unsignedValue = i2_2.m(scope.b((s) list.get(0)).d());
                long unsignedShift = i2_2.m(scope.b((s) list.get(1)).d());
                return new k((double) (unsignedValue >>> ((int) (unsignedShift & 0x1fL))));
            case 7:
                i2_2.f(Z.BITWISE_XOR, 2, list);
                int xorLeft = i2_2.i(scope.b((s) list.get(0)).d());
                int xorRight = i2_2.i(scope.b((s) list.get(1)).d());
                return new k((double) (xorLeft ^ xorRight));
            default:
                return super.a(name);
        }
    }
}
