/*
 * Dispatches ValueAnimator frames to one of eleven targets chosen by type. target is cast inside
 * each branch, so type and target must match. Most branches pass the animated value or fraction
 * straight on to the target. Type 8 runs a whole frame of a confetti effect: it emits new pieces
 * based on elapsed time, moves each live piece, recycles the finished ones, and cancels the
 * animator once emission is over and no pieces remain.
 */
package app.ui.animation

import recycler.ScrollBarState
import recycler.SwipeAnimation

import android.animation.ValueAnimator
import android.widget.TextView

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.mackhartley.roundedprogressbar.RoundedProgressBar

import confetti.ConfettiController
import particle.ParticleSystem
import piece.ConfettiPiece
import shape.InterpolatingShape

class ViewAnimatorUpdateListener(val type: Int, val target: Any) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        when (type) {
            0 -> {
                // The animated value is a horizontal scroll offset; the vertical offset stays 0.
                val x = (it.animatedValue as Int)
                (target as TabLayout).scrollTo(x, 0)
            }

            1 -> (target as TextInputLayout).Q0.A(it.animatedValue as Float)
            2 -> {
                val widthFraction = it.animatedFraction
                with (target as InterpolatingShape) {
                    // The setter is skipped when the fraction has not changed.
                    if (this.interpolation != widthFraction) {
                        this.setInterpolation(widthFraction)
                    }
                }
            }
            3 -> {
                // A value of 0.5 gives 127 after truncation. Both drawables get the same alpha,
                // then the host view is redrawn.
                val alpha = ((it.animatedValue as Float) * 255.0f).toInt()
                with (target as ScrollBarState) {
                    thumbDrawable.setAlpha(alpha)
                    trackDrawable.setAlpha(alpha)
                    hostView.invalidate()
                }
            }
            4 -> (target as SwipeAnimation).fraction = it.animatedFraction
            // A value that is not a Float falls back to 0.
            5 -> (target as RoundedProgressBar).L = (it.animatedValue as? Float ?: 0f)
            6 -> (target as CollapsingToolbarLayout).setScrimAlpha((it.animatedValue as Int))
            7 -> (target as ParticleSystem).invalidateSelf()
            8 -> {
                val elapsed = it.currentPlayTime
                val state = target as ConfettiController
                // Emission runs only within emissionDuration. The first frame just records the
                // time. Later frames emit random × rate × time since the last emission, truncated.
                // Example: 0.5 × 0.02 × 100 gives 1 piece. lastEmissionTime then advances by
                // interval × count rather than jumping to elapsed, so the leftover time carries
                // into the next frame. If the first frame reports 0, the next frame is treated as
                // the first again.
                if (elapsed < state.emissionDuration) {
                    val lastEmission = state.lastEmissionTime
                    if (lastEmission == 0L) {
                        state.lastEmissionTime = elapsed
                    } else {
                        val emitParticles =
                            (state.random.nextFloat() * state.emissionRate * (elapsed - lastEmission)).toInt()
                        if (emitParticles > 0) {
                            val last = state.lastEmissionTime.toFloat()
                            state.lastEmissionTime = (state.emissionInterval * emitParticles + last).toLong()
                            state.addConfetti(emitParticles, elapsed)
                        }
                    }
                }
                val active = state.activeConfetti
                val particlesItr = active.iterator()
                while (particlesItr.hasNext()) {
                    val particle = particlesItr.next() as ConfettiPiece
                    // A startTime of -1 is replaced with the current time, so that piece begins at
                    // age 0 on this frame.
                    if (particle.startTime == -1L) {
                        particle.startTime = elapsed
                    }
                    val particleElapsed = elapsed - particle.startTime
                    // A start time still in the future keeps the piece hidden and unmoved.
                    particle.isVisible = particleElapsed >= 0
                    if (particle.isVisible && !particle.terminated) {
                        // computeDistance writes its result into buffer[0], and the same buffer
                        // serves x, y and rotation in turn, so each result is copied out before
                        // the next call. Only the rotation call passes a maximum velocity.
                        ConfettiPiece.computeDistance(
                            particle.buffer,
                            particleElapsed,
                            particle.startX,
                            particle.velocityX,
                            particle.accelerationX,
                            particle.targetVelocityTimeX,
                            null
                        )
                        particle.currentX = particle.buffer[0]
                        ConfettiPiece.computeDistance(
                            particle.buffer,
                            particleElapsed,
                            particle.startY,
                            particle.velocityY,
                            particle.accelerationY,
                            particle.targetVelocityTimeY,
                            null
                        )
                        particle.currentY = particle.buffer[0]
                        ConfettiPiece.computeDistance(
                            particle.buffer,
                            particleElapsed,
                            particle.startRotation,
                            particle.rotationVelocity,
                            particle.rotationAcceleration,
                            particle.targetRotationTime,
                            particle.maxRotationVelocity
                        )
                        particle.currentRotation = particle.buffer[0]
                        particle.alpha = 255

                        // Held pieces never terminate; all others end once their age reaches ttl.
                        particle.terminated = !particle.held && particleElapsed >= particle.ttl

                        val fadeFraction = Math.min(1.0f, (particleElapsed / particle.ttl).toFloat())
                    }
                    if (particle.terminated) {
                        // Removal goes through the iterator so the collection can change during
                        // the loop. Finished pieces move to the recycled pool.
                        particlesItr.remove()
                        state.recycledConfetti.add(particle)
                    }
                }
                val confettiView = state.confettiView
                // Stops only once no piece is active and the emission time is over. confettiView.e
                // ensures the parent's requestLayout runs only once. Otherwise the view is
                // invalidated so every frame is redrawn.
                if (active.size == 0 && elapsed >= state.emissionDuration) {
                    state.animator?.cancel()
                    if (!confettiView.e) {
                        confettiView.e = true
                        confettiView.getParent().requestLayout()
                    }
                } else {
                    confettiView.invalidate()
                }
            }
            // The safe call skips the update when i is null.
            9 -> (target as BottomSheetBehavior<*>).i?.r(it.animatedValue as Float)
            else -> {
                // The same value sets both axes, so the text scales uniformly.
                val newX = (it.animatedValue as Float)
                (target as TextView).scaleX = newX
                (target as TextView).scaleY = newX
            }
        }
    }
}
