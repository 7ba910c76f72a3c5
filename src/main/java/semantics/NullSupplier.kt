/*
 * Function object that returns null on every call; NULL holds a shared instance.
 */
package semantics

class NullSupplier : () -> Any? {
    override fun invoke(): Any? {
        return null
    }

    companion object {
        val NULL: NullSupplier = NullSupplier()
    }
}
