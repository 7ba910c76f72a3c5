package semantics

import keys.PropertyKey

object SemanticsKeys {
        object ListMerger : (List<Any?>?, List<Any?>) -> List<Any?> {
            /**
             * A null first list yields second itself; otherwise a new list holding first's items,
             * then second's, and neither input changes.
             */
            override fun invoke(first: List<Any?>?, second: List<Any?>): List<Any?>
            {
                // If the first list isn't null, copy it and append the second one
                return if (first == null) second else first.toMutableList().apply { addAll(second) }
            }
        }

        val listKey: PropertyKey = PropertyKey()

    }
